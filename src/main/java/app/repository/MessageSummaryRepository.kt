/*
 * Suspend reads that return all LocalNotificationSetting entries, or one content entry by id,
 * which may be null.
 */
package app.repository

import app.notification.LocalNotificationContent
import app.notification.LocalNotificationSetting

interface MessageSummaryRepository {
    suspend fun getMessageSummaries(): List<LocalNotificationSetting>
    suspend fun getMessageById(id: String): LocalNotificationContent?
}
