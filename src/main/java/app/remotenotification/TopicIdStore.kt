/*
 * Declares suspend operations to save a topic ID and observe it as a flow.
 */
package app.remotenotification

import kotlinx.coroutines.flow.Flow

interface TopicIdStore {
    suspend fun saveTopicId(topicId: String)
    suspend fun loadTopicId(): Flow<String>
}
