package app.content2

import app.launch.NotLaunchedDay
import kotlinx.coroutines.flow.Flow

/**
 * 毎日の起床情報管理
 */
interface DailyStore {
    /**
     * 日単位の起床情報の取得
     */
    val days: Flow<NotLaunchedDay>

    /**
     * 本日の起床情報の保存
     */
    suspend fun storeDay(day: NotLaunchedDay)
}
