/*
 * Wraps the epoch-millisecond time the cognition was closed; IncentiveDisplayMode.resolve combines
 * both checks, and isClosedAtOrAfter counts an equal time as closed after the update.
 */
package app.incentive

data class IncentiveCognitionClosedDate(private val closedDate: Long) {

    /**
     * "幅広いインセンティブの認知"を閉じた日時が、サーバーから取得したJSONの更新日以降であれば
     * trueを返します。
     *
     * @param jsonUpdateDate サーバーから取得したJSONの更新日時です。
     */
    fun isClosedAtOrAfter(jsonUpdateDate: Long): Boolean = closedDate >= jsonUpdateDate

    /**
     * 一度も閉じられていない(0)場合、または"幅広いインセンティブの認知"を閉じてから
     * 現在時刻までに10日(864,000,000ms)経っていればtrueを返します。
     *
     * 時刻の比較には絶対値を用います。
     */
    fun isExpired(): Boolean =
        closedDate == 0L || Math.abs(System.currentTimeMillis() - closedDate) >= 864_000_000L

    companion object
}
