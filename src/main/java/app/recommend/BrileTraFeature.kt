/*
 * Lists the recommended features, each with a shouldConsent flag that is false for the first three
 * and true for the last three.
 */
package app.recommend

enum class BrileTraFeature(val shouldConsent: Boolean) {
    /** テーマ */
    THEME(false),
    /** 新着通知 */
    NEW_MAIL(false),
    /** ハイライト通知 */
    HIGHLIGHT_NOTIFICATION(false),
    /** Gmail連携 */
    GMAIL(true),
    /** スマートカテゴリー */
    SMART_CATEGORY(true),
    /** コラボレーションカレンダー */
    COLLABORATION_CALENDAR(true),
}
