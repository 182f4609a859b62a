/*
 * Builds a NotificationOperationUseCase around the given QueueApi, such as the one from
 * MailOperationRepositoryModule.
 */
package app.di

import app.repository.QueueApi
import mail.browsing.NotificationOperationUseCase

object NotificationModule {

    fun provideNotificationOperations(
        notificationOperationRepository: QueueApi
    ): NotificationOperationUseCase {
        return NotificationOperationUseCase(notificationOperationRepository)
    }
}
