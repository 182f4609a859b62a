/*
 * Groups a message's status flags; only isRecent is nullable, so it may be unknown.
 */
package mail.detail

data class MessageFlags(
    val hasAttachment: Boolean,
    val isDeleted: Boolean,
    val isDraft: Boolean,
    val isFlagged: Boolean,
    val isForwarded: Boolean,
    val isHam: Boolean,
    val isRead: Boolean,
    val isRecent: Boolean?,
    val isReplied: Boolean,
    val isSpam: Boolean
)
