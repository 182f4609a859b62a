/*
 * Counts how often the recommendation settings were shown. On restart, display is always allowed
 * and the count is kept; otherwise display is allowed below eight and the count goes up by one.
 */
package app.recommend

/**
 * おすすめ設定表示の回数を表すクラス
 */
data class BrileTraDisplayedCount(val count: Int, val isRestarted: Boolean) {

    /**
     * おすすめ設定の表示条件を満たしているかどうかを判定する
     * @return true ならば設定の表示を行う
     */
    fun shouldDisplay() =
        // 再開時なら表示する
        isRestarted
            // 表示回数が最大回数未満であれば表示する
            || count < Companion.MAX_DISPLAY_COUNT


    /**
     * 次回の表示回数を計算する
     * @return 再開時ならば現在の回数、通常時ならば回数に1を足した値
     */
    fun nextCount() = if (isRestarted) count else count + 1

    companion object {
        /** おすすめ設定画面が最大何回表示できるか */
        private const val MAX_DISPLAY_COUNT = 8
    }
}
