/*
 * Mutable record of one account's mailbox, its email address and whether it is primary.
 */
package app.mail.dto

data class MailboxDto(
    var accountId: Long,
    var yid:String,
    var mailboxId: String,
    var emailAddress: String,
    var isPrimary:Boolean,
)
