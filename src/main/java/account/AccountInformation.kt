/*
 * Carries one account's mail address with its optional name, type, color and reply-to address as
 * plain values.
 */
package account

data class AccountInformation(
    val accountId: AccountId,
    val mailAddress: String,
    val mailAddressName: String?,
    val type: String,
    val fromAllowed: Boolean,
    val colorIndicator: String?,
    val replyTo: String?
)
