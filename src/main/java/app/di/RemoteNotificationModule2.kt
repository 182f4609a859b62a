/*
 * Wraps a TopicIdStore in a RemoteNotificationRepository and returns it as the TopicDataSource.
 */
package app.di

import app.push.RemoteNotificationRepository
import app.remotenotification.TopicIdStore
import app.topic.TopicDataSource

object RemoteNotificationModule2 {

    fun provideRemoteNotificationDataUseCase(
        remoteNotificationDataStore: TopicIdStore
    ): TopicDataSource {
        return RemoteNotificationRepository(
            remoteNotificationDataStore
        )
    }

}
