/*
 * Holds one message entry: its identifiers, subject, sender, folder and a date stored as a Long.
 */
package app.notification

data class CyvaNoNewMailCommonResponse(
    val messageId: String,
    val uid: String,
    val subject: String,
    val fromAddress: String,
    val displayName: String?,
    val folderId: String,
    val folderName: String,
    val date: Long
)
