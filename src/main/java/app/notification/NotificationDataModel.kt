/*
 * Carries one message's data for a notification; accountId, subject, fromAddress and
 * isEnabledTelreBex are required, and every other field may be null.
 */
package app.notification

data class NotificationDataModel(
    val accountId: Long,
    val authenticationId: String?,
    val uid: String?,
    val folderId: String?,
    val mid: String?,
    val subject: String,
    val body: String?,
    val fromAddress: String,
    val folderName: String?,
    val displayName: String?,
    val idHash: String?,
    val isEnabledTelreBex: Boolean,
    val assortments: List<String>?,
)
