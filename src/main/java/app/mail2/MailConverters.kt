/*
 * Extension functions copying fields one to one from the Data types into the matching request
 * types, so null values pass through unchanged.
 */
package app.mail2

fun AddressRequestData.toAddressRequest(): AddressRequest =
    AddressRequest(
        email = this.email,
        name = this.name,
    )

/**
 * Copies all seven flags by name; a field added only to the Data type would be silently dropped
 * here.
 */
fun MessageFlagRequestData.toMessageFlagRequest(): MessageFlagRequest =
    MessageFlagRequest(
        hasAttachment = this.hasAttachment,
        isFlag = this.isFlag,
        isForwarded = this.isForwarded,
        isHam = this.isHam,
        isRead = this.isRead,
        isReplied = this.isReplied,
        isSpam = this.isSpam,
    )
