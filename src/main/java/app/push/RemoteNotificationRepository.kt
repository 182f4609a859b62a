package app.push

import app.remotenotification.TopicIdStore
import app.rule.RemoteNotificationInformation
import app.rule.RemoteNotificationResult
import app.topic.TopicDataSource
import kotlinx.coroutines.flow.Flow

/**
 * プッシュリポジトリ
 * @property remoteNotificationDataStore リモート通知トピック格納データストア
 */
class RemoteNotificationRepository internal constructor(private val remoteNotificationDataStore: TopicIdStore) :
    TopicDataSource {
    /**
     * {@inheritDoc}
     */
    override suspend fun updateTopic(topicId: String) =
        remoteNotificationDataStore.saveTopicId(topicId)

    /**
     * {@inheritDoc}
     */
    override suspend fun fetchInformation(data: RemoteNotificationResult): RemoteNotificationInformation {
        // Conversion is delegated entirely to the result's own toInformation; this repository adds
        // no filtering or validation.
        return data.toInformation()
    }

    /**
     * Returns the store's loadTopicId flow unchanged, so ids saved through updateTopic reach
     * collectors here.
     */
    override suspend fun topicFlow(): Flow<String?> {
        return remoteNotificationDataStore.loadTopicId()
    }
}
