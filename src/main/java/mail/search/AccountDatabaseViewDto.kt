/*
 * Immutable account entry; only accountId, accountName and fromAllowed are non-null, and every
 * other field may be null.
 */
package mail.search

data class AccountDatabaseViewDto(
    val accountId: Long,
    val accountName: String,
    val originalId: String?,
    val mailAddress: String?,
    val mailAddressName: String?,
    val colorIndicator: String?,
    val replyTo: String?,
    val fromAllowed: Boolean,
    val addressType: String?
)
