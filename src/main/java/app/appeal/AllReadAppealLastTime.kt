/*
 * Stores when the all-read appeal was last shown, and whether enough time has passed to show it
 * again.
 */
package app.appeal

import kotlin.math.abs

/** 全既読アピールの最終表示時間を格納するクラス. */
data class AllReadAppealLastTime(private val timeInMillis: Long) {
    /** 最終表示時間より一定期間が経っているか否か. */
    fun isExpired(): Boolean =
        timeInMillis == 0L || abs(System.currentTimeMillis() - timeInMillis) >= 2_592_000_000L

    companion object
}
