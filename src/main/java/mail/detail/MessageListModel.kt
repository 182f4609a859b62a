/*
 * Immutable record of a message's account, folder, sort position and deleted flag.
 */
package mail.detail

data class MessageListModel(
    val accountId: Long,
    val uid: String,
    val folderId: String,
    val sort: Int,
    val deleted: Boolean,
)
