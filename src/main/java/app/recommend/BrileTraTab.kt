package app.recommend

/**
 * おすすめ設定のタブを表すクラス
 */
sealed class BrileTraTab {
    /** おすすめ設定（初回1つ目） */
    object FirstRecommend : BrileTraTab()

    /** おすすめ設定（初回）の確認画面 */
    object FirstConfirm : BrileTraTab()

    /** おすすめ設定（2回目以降） (新サービスなし) */
    object RepeatNoNewService : BrileTraTab()

    /** おすすめ設定（2回目以降） (新サービスあり / スマートカテゴリー) */
    object RepeatSmartCategory : BrileTraTab()

    /** おすすめ設定（2回目以降） (新サービスあり / Gmail連携・コラボレーションカレンダー) */
    object RepeatGmailCalendar : BrileTraTab()
}
