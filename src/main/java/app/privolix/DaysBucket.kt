/*
 * Sorts an elapsed day count into one of six fixed ranges through bucketFor. The five ranges from
 * 7 days up are grouped under RangeBucket, so callers can handle them together or match each one
 * exhaustively.
 */
package app.privolix

/**
 * 経過日数をバケットに分類する
 * sealedを使用して処理分岐を網羅させることで、日数区分を定義。
 *
 * - 0～6日
 * - 7～13日
 * - 14～20日
 * - 21～30日
 * - 31～45日
 * - 46日～
 */
sealed interface DaysBucket {
    /** 0～6日 */
    object Days0To6 : DaysBucket
    sealed interface RangeBucket : DaysBucket {
        /** 7～13日 */
        object Days7To13 : RangeBucket
        /** 14～20日 */
        object Days14To20 : RangeBucket
        /** 21～30日 */
        object Days21To30 : RangeBucket
        /** 31～45日 */
        object Days31To45 : RangeBucket
        /** 46日～ */
        object Days46AndOver : RangeBucket
    }
    companion object {
        /**
         * 経過日数をバケットに分類する
         * @param days 経過日数（マイナスは0として扱う）
         * @return DaysBucket
         */
        fun bucketFor(days: Int): DaysBucket {
            // Branches are tested in order, so negative counts land in Days0To6 and anything above
            // 45 falls through to Days46AndOver. For example, 30 gives Days21To30 and 31 gives
            // Days31To45.
            return when {
                days <= 6 -> Days0To6
                days in 7..13 -> RangeBucket.Days7To13
                days in 14..20 -> RangeBucket.Days14To20
                days in 21..30 -> RangeBucket.Days21To30
                days in 31..45 -> RangeBucket.Days31To45
                else -> RangeBucket.Days46AndOver
            }
        }
    }
}
