/*
 * IMAP STATUS items, each carrying its returned number as a Long: message counts, next UID and UID
 * validity.
 */
package mailbox

sealed class MailboxStatus {
    data class Messages(val count: Long) : MailboxStatus()
    data class Recent(val count: Long) : MailboxStatus()
    data class UidNext(val value: Long) : MailboxStatus()
    data class UidValidity(val value: Long) : MailboxStatus()
    data class Unseen(val count: Long) : MailboxStatus()
}
