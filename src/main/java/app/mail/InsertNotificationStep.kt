/*
 * Converts one notification model to its database entity with toLabelEntity and inserts it through
 * the notification DAO as a one-element array.
 */
package app.mail

import app.notification.NotificationDataModel
import app.mapper.toLabelEntity
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class InsertNotificationStep(
    private val database: AppDatabase,
    private val notificationData: NotificationDataModel
) {

    suspend operator fun invoke() {
        val notificationDtos = arrayOf(notificationData.toLabelEntity())
        database.notificationDao().insert(notificationDtos)
    }
}
