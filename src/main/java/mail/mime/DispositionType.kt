/*
 * Two disposition kinds; toString returns the lowercase header text, inline or attachment.
 */
package mail.mime

enum class DispositionType(private val value: String) {
    INLINE("inline"),
    ATTACHMENT("attachment");

    override fun toString(): String = value
}
