/*
 * Message header record keyed by account, folder and uid; every other field is nullable, so
 * missing ids, dates or subject arrive as null.
 */
package app.mail.dto

data class MessageInfoDto(
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val parentUid: String?,
    val mid: String?,
    val messageId: String?,
    val receivedDate: Long?,
    val sentDate: Long?,
    val subject: String?,
    val inReplyTo: String?,
    val reference: String?,
)
