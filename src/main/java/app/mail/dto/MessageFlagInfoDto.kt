/*
 * Per-message flags keyed by account, uid and folder; phishing and not-phishing are separate
 * Booleans, so both can be false.
 */
package app.mail.dto

data class MessageFlagInfoDto(
    val accountId: Long,
    val uid: String,
    val folderId: String,
    val isReplied: Boolean,
    val isFlagged: Boolean,
    val isRead: Boolean,
    val isForwarded: Boolean,
    val hasAttachment: Boolean,
    val isPhishing: Boolean,
    val isNotPhishing: Boolean
)
