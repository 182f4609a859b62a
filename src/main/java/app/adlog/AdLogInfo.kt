/*
 * Holds the logging details of one ad slot; viewLogSent is mutable, so callers can use
 * setViewLogSent to mark that the view log has gone out.
 */
package app.adlog

import jp.co.weltalin.android.ymail.log.Screen

data class AdLogInfo(
    val screen: Screen,
    val bucketId: String?,
    private val designCode: String,
    private val rank: Int,
    private val isYMobile: Boolean,
    private var viewLogSent: Boolean
) {
    /**
     * Code A with rank 3 gives A_3.
     */
    val designCodeWithRank: String get() = "${designCode}_$rank"
    val isViewLogSent: Boolean get() = viewLogSent
    val isYMobileFlag: Boolean get() = isYMobile

    fun setViewLogSent(viewLogSent: Boolean) {
        this.viewLogSent = viewLogSent
    }

    override fun toString(): String {
        return "AdLogInfo(screen=${screen}, bucketId=${bucketId}, designCode=${designCode}, rank=${rank}, isYMobile=${isYMobile}, viewLogSent=${viewLogSent})"
    }
}
