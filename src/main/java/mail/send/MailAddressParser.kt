package mail.send

import app.mail2.ApiAddressRequest
import mail.address.Domain
import mail.address.Mailbox

internal fun toRecipient(value: ApiAddressRequest): Mailbox? {
    return value.parseRecipient()
}

// Splits the address at "@" into local part and domain; null when no "@" is present
private fun ApiAddressRequest.parseRecipient(): Mailbox? {
    // Splits on every "@", so "a@b@c" yields local part "a" and domain "b".
    val contents = email.split("@")
    if (contents.size < 2) {
        return null
    }
    return Mailbox(contents[0], Domain(contents[1]))
}
