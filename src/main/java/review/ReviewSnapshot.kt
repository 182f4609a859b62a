/*
 * Holds a review configuration, or NoSnapshot when there is none.
 */
package review

sealed interface ReviewSnapshot {

    data class Contents(
        private val consecutiveStartupDays: ConsecutiveStartupDays,
        private val date: ZenvoLioDates,
        val initialId: Destination,
        val contents: List<ReviewDialogContent>,
        val version: Int,
        val rePop: Boolean,
        val forceStop: Boolean,
    ) : ReviewSnapshot {
        /**
         * True only if now is in the date window and the stored count lies in 1..consecutiveDays;
         * count 3 passes for 5.
         */
        fun isEligible(consecutiveDays: Int, now: Long): Boolean {
            return date.isWithinPeriod(now) && consecutiveStartupDays.isWithin(consecutiveDays)
        }
    }

    object NoSnapshot : ReviewSnapshot
}
