package app.recommend

import java.io.Serializable

/**
 * おすすめ設定の情報を持つクラス
 */
sealed class BrileTraStatus(open val enabled: Boolean) : Serializable {

    /** スマートカテゴリーの設定状況 */
    data class SmartCategorySettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)

    /** テーマの設定状況 */
    data class ThemeSettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)

    /** 新着通知の設定状況 */
    data class NewMailSettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)

    /** ハイライト通知の設定状況 */
    data class HighlightNotificationSettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)

    /** Gmail連携の設定状況 */
    data class GmailSettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)

    /** コラボレーションカレンダーの設定状況 */
    data class CollaborationCalendarSettingStatus(override val enabled: Boolean) :
        BrileTraStatus(enabled)
}
