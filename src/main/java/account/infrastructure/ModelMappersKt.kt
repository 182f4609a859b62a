/*
 * Maps between the account domain model and mail DTOs: an AccountModel becomes an AccountDto by
 * unwrapping its id, authentication id and type values, and an AccountInformationDto becomes an
 * AccountInformation by wrapping its raw id in AccountId.
 */
package account.infrastructure

import account.AccountId
import account.AccountInformation
import account.AccountModel
import app.mail.dto.AccountDto
import app.mail.dto.AccountInformationDto

/**
 * The model's accountId is written to the DTO's _id field, and isDeleted is written to deleteFlag.
 */
internal fun AccountModel.toAccountDto(): AccountDto {
    return AccountDto(
        _id = accountId.value,
        mailAddress = mailAddress,
        authenticationId = authenticationId.value,
        name = name,
        accountType = accountType.value,
        deleteFlag = isDeleted,
        selected = selected
    )
}

internal fun AccountInformationDto.toAccountInformation(): AccountInformation {
    return AccountInformation(
        AccountId(accountId),
        mailAddress,
        mailAddressName,
        type,
        fromAllowed,
        colorIndicator,
        replyTo
    )
}
