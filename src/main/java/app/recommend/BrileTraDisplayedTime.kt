/*
 * Expires once currentTime minus lastTime reaches 86,400,000 ms, which is 24 hours, or whenever
 * lastTime is later than currentTime.
 */
package app.recommend

/**
 * おすすめ設定表示から経過時間を表すクラス
 */
data class BrileTraDisplayedTime(private val lastTime: Long) {

    /**
     * 最終展開時刻が24時間以上経過しているか、現在時刻より後かどうかを判定する
     */
    fun isExpired(currentTime: Long) = currentTime - lastTime >= DISPLAYED_INTERVAL
            || lastTime > currentTime

    companion object {
        /** おすすめ設定画面の再展開可能な間隔時間 */
        private const val DISPLAYED_INTERVAL: Long = 24 * 60 * 60 * 1000
    }
}
