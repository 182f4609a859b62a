/*
 * Holds the same fields as AccountInformation plus an optional originalId and an AuthenticationId,
 * as one immutable value.
 */
package account

import mail.model.AuthenticationId

data class AccountInformationDataModel(
    val accountId: AccountId,
    val originalId: String?,
    val mailAddress: String,
    val authenticationId: AuthenticationId,
    val mailAddressName: String?,
    val type: String,
    val fromAllowed: Boolean,
    val colorIndicator: String?,
    val replyTo: String?
)
