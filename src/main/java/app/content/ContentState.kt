package app.content

import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpHour
import app.wakeup.WakeUpIconUrl
import app.wakeup.WakeUpLaunchInformation
import app.wakeup.WakeUpLog
import app.wakeup.WakeUpText
import java.io.Serializable

/**
 *
 * UI の内容を表す状態
 *
 */
sealed interface ContentState : Serializable {

    /**
     * コンテンツなし
     */
    object EmptyState : ContentState

    /**
     * エラー
     */
    object ErrorState : ContentState

    /**
     * コンテンツ
     * @param accountName アカウント名
     * @param contentNumber 種類
     * @param title タイトル
     * @param summary サマリー
     * @param launch 起動
     * @param normalIconUrl 通常アイコン
     * @param largeIconUrl 大きいアイコン
     * @param hour 時間
     * @param log ログ
     */
    data class Content(
        val accountName: String,
        val contentNumber: WakeUpContentNumber,
        val title: WakeUpText,
        val summary: WakeUpText,
        val launch: WakeUpLaunchInformation,
        val normalIconUrl: WakeUpIconUrl?,
        val largeIconUrl: WakeUpIconUrl?,
        val hour: WakeUpHour,
        val log: WakeUpLog
    ) : ContentState
}
