/*
 * Holds one account's mail address, optional original ID and type string.
 */
package app.account6

data class AccountInformationEntity(
    val mailAddress: String,
    val originalId: String?,
    val type: String
)
