/*
 * Targets users by how many days they launched the app in a month. Valid bounds form an inclusive
 * range; missing or invalid bounds match every value.
 */
package target

import app.log.LaunchedDays

data class MonthlyLaunchedDaysRangeTarget(
    val min: Int?,
    val max: Int?
) {
    fun matchesLaunchedDays(launchedDays: LaunchedDays): Boolean {
        val range = toRange()
        return if (range != null) {
            launchedDays.days in range
        } else {
            true
        }
    }

    fun toRange(): IntRange? {
        val min = this.min
        val max = this.max

        // Valid only when both bounds exist, both lie in 0..30 and min <= max; for example, min 10
        // and max 5 gives null.
        return if ((min != null && max != null
                    ) && (min >= 0 && max >= 0
                    ) && (min < 31 && max < 31
                    ) && min <= max
        ) {
            IntRange(start = min, endInclusive = max)
        } else {
            null
        }
    }

    companion object
}
