/*
 * Holds nullable inbox service strings. gmsEntity is private, and the others can be read.
 */
package mail.model

data class InboxServices2(
    val company: String?,
    val compSiu: String?,
    private val gmsEntity: String?,
    val organization: String?,
    val siu: String?,
    val surl: String?,
)
