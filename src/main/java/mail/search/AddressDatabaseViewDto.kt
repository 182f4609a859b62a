/*
 * Converts an address entry to AddressDto, copying every field except the name, which toAddress
 * chooses.
 */
package mail.search

import app.mail.dto.AddressDto

data class AddressDatabaseViewDto(
    val _id: Long,
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val addressType: Int,
    val name: String?,
    val mailAddress: String,
    val displayName: String?
) {
    fun toAddress(): AddressDto {
        // When name only repeats mailAddress, displayName is used instead; a null or different
        // name is kept unchanged.
        val addressName = if (name != null && name == mailAddress) {
            displayName
        } else {
            name
        }
        return AddressDto(
            _id,
            accountId,
            folderId,
            uid,
            addressType,
            addressName,
            mailAddress
        )
    }
}
