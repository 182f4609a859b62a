/*
 * Bundles notifications, a new-message flag and folder data into one result.
 */
package app.notification

import app.appeal.FolderDataModel

data class ImapNotificationResultModel(
    val notifications: List<NotificationDataModel>,
    val hasNewMessage: Boolean,
    val folders: List<FolderDataModel>
)
