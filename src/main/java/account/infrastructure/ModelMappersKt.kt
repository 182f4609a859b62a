package account.infrastructure

import account.AccountId
import account.AccountInformation
import account.AccountModel
import app.mail.dto.AccountDto
import app.mail.dto.AccountInformationDto

internal fun AccountModel.toAccountDto(): AccountDto {
    return AccountDto(
        accountId = accountId.value,
        mailAddress = mailAddress,
        accountAuthId = authenticationId.value,
        displayName = name,
        accountType = accountType.toDto(),
        isDeleted = isDeleted,
        isPrimaryAccount = isSelected
    )
}

internal fun AccountInformationDto.toAccountInformation(): AccountInformation {
    // Arguments are positional, so their order must match the AccountInformation constructor.
    return AccountInformation(
        AccountId(accountId),
        mailAddress,
        mailAddressName,
        type,
        isFromAllowed,
        colorIndicator,
        replyTo
    )
}
