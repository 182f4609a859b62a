package app.topic

import app.rule.RemoteNotificationInformation
import app.rule.RemoteNotificationResult
import kotlinx.coroutines.flow.Flow

/**
 * [TopicDataSource]
 *
 * トピック情報のリモートデータ管理
 */
interface TopicDataSource {
    /**
     * トピックの更新日時を保存
     *
     * @param topicId トピックID
     */
    suspend fun updateTopic(topicId: String)

    /**
     * アプリ通知対象のプッシュ通知をサーバー側へ再送
     *
     * @param data [RemoteNotificationResult] プッシュ通知の情報
     * @return APIレスポンス
     */
    suspend fun fetchInformation(
        data: RemoteNotificationResult
    ): RemoteNotificationInformation

    /**
     * 最新のトピックIDを返すフロー
     *
     * @return トピックIDのフロー
     */
    suspend fun topicFlow(): Flow<String?>
}
