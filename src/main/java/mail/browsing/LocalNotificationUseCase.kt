/*
 * Gives suspend access to local notifications, one by id or all settings, read straight from the
 * message summary repository.
 */
package mail.browsing

import app.notification.LocalNotificationContent
import app.notification.LocalNotificationSetting
import app.repository.MessageSummaryRepository

class LocalNotificationUseCase(private val localNotificationRepository: MessageSummaryRepository) {
    suspend fun findNotification(id: String): LocalNotificationContent?{
        return localNotificationRepository.getMessageById(id)
    }

    suspend fun findAllNotifications(): List<LocalNotificationSetting>{
        return localNotificationRepository.getMessageSummaries()
    }
}
