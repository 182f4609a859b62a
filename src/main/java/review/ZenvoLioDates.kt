/*
 * Tests whether a timestamp falls inside an inclusive start and end window, after shifting
 * early-morning hours a day later in the default time zone.
 */
package review

import java.util.Calendar
import mail.model.ZenvoLioDate

data class ZenvoLioDates(
    private val startDate: ZenvoLioDate,
    private val endDate: ZenvoLioDate,
) {
    fun isWithinPeriod(now: Long): Boolean {
        val startDateTimestamp = startDate.toMillis()
        val endDateTimestamp = endDate.toMillis()
        val calendar = Calendar.getInstance()

        calendar.timeInMillis = now
        // Hours 0-2 are set as 24-26, which the lenient calendar rolls over into the following day
        val timeAdjusted = when (calendar.get(Calendar.HOUR_OF_DAY)) {
            0 -> 24
            1 -> 25
            2 -> 26
            else -> calendar.get(Calendar.HOUR_OF_DAY)
        }

        // Only the hour changes, so 01:30 on one day is compared as 01:30 on the next day.
        calendar.set(Calendar.HOUR_OF_DAY, timeAdjusted)
        val nowAdjustedDate = calendar.timeInMillis
        return startDateTimestamp <= nowAdjustedDate && nowAdjustedDate <= endDateTimestamp
    }
}
