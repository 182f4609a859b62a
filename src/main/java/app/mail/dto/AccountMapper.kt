/*
 * Converts the flat account record into the domain AccountModel.
 */
package app.mail.dto

import account.AccountId
import account.AccountModel
import account.AccountType
import mail.model.AuthenticationId

/**
 * Each raw field is wrapped in its typed counterpart, and deleteFlag is carried over as isDeleted.
 */
fun AccountDto.toAccount(): AccountModel {
    return AccountModel(
        accountId = AccountId(this._id),
        mailAddress = this.mailAddress,
        authenticationId = AuthenticationId(this.authenticationId),
        name = this.name,
        accountType = AccountType(this.accountType),
        selected = this.selected,
        isDeleted = this.deleteFlag,
    )
}
