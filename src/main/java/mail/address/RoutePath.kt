/*
 * Renders an SMTP path in angle brackets, with any source routes put before the mailbox.
 */
package mail.address

class RoutePath(
    private val sourceRoutes: List<Domain>?,
    private val mailbox: Mailbox
) {
    override fun toString(): String {
        val routes = sourceRoutes?.joinToString(
            separator = ",",
            transform = { "@$it" },
        )
        return "<${if (routes != null) "$routes:" else ""}$mailbox>"
    }
}
