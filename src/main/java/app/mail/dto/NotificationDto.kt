/*
 * Immutable record describing one mail notification and the identifiers of its message.
 */
package app.mail.dto

/**
 * Java callers read _id through getRowId() because of its JvmName annotation.
 */
data class NotificationDto(
    @get:JvmName("getRowId")
    val _id: Long,
    val accountId: Long,
    val folderId: String?,
    val uid: String?,
    val mid: String?,
    val subject: String,
    val fromAddress: String,
    val folderName: String?,
    val displayName: String?,
)
