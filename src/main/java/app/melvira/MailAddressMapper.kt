/*
 * Maps stored recipient rows to recipient entries and back, with the isInitial column choosing
 * between the initial-address and plain-address variants.
 */
package app.melvira

import account.AccountId
import app.mail.dto.MelviRaMailAddressDto
import melvira.RecipientEntry
import mail.model.MailAddress2
import mail.model.RecipientType

/**
 * The type column is parsed by fromLabel while the reverse writes addressType.label, so both must
 * agree.
 */
fun MelviRaMailAddressDto.toMailAddress(): RecipientEntry = if (isInitial) {
    RecipientEntry.InitialAddress(
        MailAddress2(email, name),
        RecipientType.fromLabel(type),
    )
} else {
    RecipientEntry.Address(
        MailAddress2(email, name),
        RecipientType.fromLabel(type),
    )
}

fun RecipientEntry.toMailAddressEntity(accountId: AccountId): MelviRaMailAddressDto = MelviRaMailAddressDto(
    accountId = accountId.value,
    email = mailAddress.email.orEmpty(),
    name = mailAddress.name.orEmpty(),
    type = addressType.label,
    isInitial = this is RecipientEntry.InitialAddress,
)
