package model.user

import account.AccountModel
import app.appeal.TelreBexStatusItem

/**
 * WakeUp時に更新されるユーザー情報
 *
 * @property accountModel アカウント情報
 * @property smartCategoryStatus スマートカテゴリステータス
 * @property themeId テーマID
 * @property filterCount フィルタ数
 * @property highlightNotificationCount ハイライト通知件数
 */
data class UserWakeUpInformation(
    val accountModel: AccountModel,
    val smartCategoryStatus: TelreBexStatusItem,
    val themeId: ThemeId,
    val filterCount: FilterCount,
    val highlightNotificationCount: HighlightNotificationCount,
)
