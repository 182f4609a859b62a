/*
 * Lists the mailbox status items; each toString gives the keyword written into a STATUS return
 * option.
 */
package mail.imap.command

enum class StatusAttribute(private val label: String) {
    MESSAGES("MESSAGES"),
    RECENT("RECENT"),
    UIDNEXT("UIDNEXT"),
    UIDVALIDITY("UIDVALIDITY"),
    UNSEEN("UNSEEN");

    override fun toString(): String = label
}
