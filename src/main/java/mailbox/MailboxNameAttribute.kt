/*
 * Models IMAP mailbox name attributes, each holding its wire name with one leading backslash,
 * since the doubled backslash is a Kotlin escape. Fixed attributes are singletons compared by
 * identity, while Extension wraps any other name.
 */
package mailbox

sealed class MailboxNameAttribute(val name: String) {

    object NoSelect : MailboxNameAttribute("\\Noselect")
    object Marked : MailboxNameAttribute("\\Marked")
    object Unmarked : MailboxNameAttribute("\\Unmarked")
    object NoInferiors : MailboxNameAttribute("\\Noinferiors")
    object All : MailboxNameAttribute("\\All")
    object Archive : MailboxNameAttribute("\\Archive")
    object Drafts : MailboxNameAttribute("\\Drafts")
    /**
     * Two Extension values are equal when their names match; hashCode uses the same string, since
     * name is set from extension, so equal values hash alike.
     */
    class Extension(private val extension: String) : MailboxNameAttribute(extension) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Extension
            if (name != other.name) return false
            return true
        }

        override fun hashCode(): Int = extension.hashCode()
    }
    object Flagged : MailboxNameAttribute("\\Flagged")
    object Junk : MailboxNameAttribute("\\Junk")
    object Sent : MailboxNameAttribute("\\Sent")
    object Trash : MailboxNameAttribute("\\Trash")
}
