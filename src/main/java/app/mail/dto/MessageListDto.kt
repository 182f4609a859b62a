/*
 * One entry in a folder's message listing, keyed by account, folder and uid, with an integer sort
 * value and a deleted flag.
 */
package app.mail.dto

data class MessageListDto(
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val sort: Int,
    val deleted:Boolean
)
