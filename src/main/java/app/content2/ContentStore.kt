package app.content2

import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpInformation
import vt.f_2

/**
 * 月単位の起床情報管理
 */
interface ContentStore {
    /**
     * 起床情報（通知・お知らせの集合）の取得
     */
    val notices: f_2<WakeUpInformation>

    /**
     * 起床情報（通知・お知らせの集合）の取得
     */
    val contentNumbers: f_2<WakeUpContentNumber>

    /**
     * 起床情報（通知・お知らせの集合）の保存
     */
    suspend fun storeContent(contentNumber: WakeUpContentNumber)

    /**
     * すべての起床情報（通知・お知らせの集合）の全消去
     */
    suspend fun clearContents()
}
