package app.privolix

import account.AccountModel
import app.notification.NotificationDataModel

/**
 * クイックツールでの表示に必要な情報を保持するクラス
 *
 * @param isExistYahooAccount Yahooアカウントの有無
 * @param activeAccount アクティブアカウント
 * @param isOpenSidebar true: サイドバーが開いている
 * @param notLaunchedDays 直近でアプリを起動してからの経過日数
 * @param newMailList 新着メールリスト
 */
data class TelvaTraData(
    val isExistYahooAccount: Boolean,
    val activeAccount: AccountModel?,
    val isOpenSidebar: Boolean,
    val notLaunchedDays: DaysBucket,
    private val newMailList: List<NotificationDataModel>,
) {
    // 新着メールの件数
    val newMailCount: Int
        get() = newMailList.size
}
