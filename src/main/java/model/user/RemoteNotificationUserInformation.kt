package model.user

import app.appeal.TelreBexStatusItem
import app.calendar4.CalendarCollaborationStatusItem

/**
 * リモート通知で更新されるユーザー情報
 *
 * @property themeId テーマID
 * @property calendarCollaboration カレンダーコラボレーション状態
 * @property smartCategory スマートカテゴリステータス
 * @property addNewDomain 新規ドメインの追加有無
 * @property filterCount フィルタ数
 * @property highlightNotificationCount ハイライト通知件数
 */
data class RemoteNotificationUserInformation(
    val themeId: ThemeId,
    val calendarCollaboration: CalendarCollaborationStatusItem,
    val smartCategory: TelreBexStatusItem,
    val addNewDomain: Boolean,
    val filterCount: FilterCount,
    val highlightNotificationCount: HighlightNotificationCount,
)
