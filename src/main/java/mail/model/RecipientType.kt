/*
 * Defines a fixed set of recipient roles, each a singleton with a label and a private numeric
 * code.
 */
package mail.model

sealed class RecipientType(private val code: Int, val label: String) {
    object To : RecipientType(1, "TO")
    object Cc : RecipientType(2, "CC")
    object Bcc : RecipientType(3, "BCC")
    object From : RecipientType(4, "FROM")
    object ReplyTo : RecipientType(5, "REPLYTO")

    companion object {
        /**
         * Labels must match exactly and are case-sensitive, so "cc" or any unknown label gives To.
         */
        fun fromLabel(label: String): RecipientType = when (label) {
            To.label -> To
            Cc.label -> Cc
            Bcc.label -> Bcc
            From.label -> From
            ReplyTo.label -> ReplyTo
            else -> To
        }
    }
}
