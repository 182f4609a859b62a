package app.content2

import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpInformation
import kotlinx.coroutines.flow.Flow

/**
 * 月単位の起床情報管理
 */
interface ContentStore {
    /**
     * 起床情報（通知・お知らせの集合）の取得. null while nothing usable is stored.
     */
    val notices: Flow<WakeUpInformation?>

    /**
     * 起床情報（通知・お知らせの集合）の取得
     */
    val contentNumbers: Flow<WakeUpContentNumber>

    /**
     * 起床情報（通知・お知らせの集合）の保存
     */
    suspend fun storeContent(contentNumber: WakeUpContentNumber)

    /**
     * 起床情報（通知・お知らせの集合）をサーバーから取り直して保存する
     */
    suspend fun fetchInformation()
}
