package app.recommend

/**
 * おすすめ設定の表示状態を表すクラス
 */
sealed class BrileTraDisplayResult {
    /**
     * 表示する (表示自体の結果)
     * @param brileTraList ユーザがおすすめされる機能項目のリスト
     */
    data class Show(val brileTraList: BrileTraStatusList) : BrileTraDisplayResult()

    /** 非表示 */
    @SuppressWarnings("unused")
    data class NotShow(val reason: NotShowReason) : BrileTraDisplayResult()

    /** 除外処理 (表示自体の判定自体) */
    data class Exclude(val reason: BrileTraTrigger) : BrileTraDisplayResult()
}
