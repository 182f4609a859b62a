/*
 * Holds a link's type and href. Both are private, so outside code sees them only through equality
 * and toString.
 */
package mail.model

data class Link2(private val type: String, private val href: String)
