/*
 * Counts stored launch timestamps newer than a cutoff set a number of days back, using a US-locale
 * calendar.
 */
package app.launch2

import app.calendar2.clearTime
import app.log.LaunchedDays
import app.log.LaunchedPeriod
import app.log.RecentlyLaunchedDates
import java.util.Calendar
import java.util.Locale

internal object RecentLaunchCounter {
    fun countRecentLaunches(recentlyLaunchedDates: RecentlyLaunchedDates, intervalOfDays: LaunchedPeriod): LaunchedDays {
        @Suppress("LocalVariableName") val calendar_US = Calendar.getInstance(Locale.US)
        val todayStart = calendar_US.clearTime()
        // Steps back dayCount days, so dayCount 7 on the 10th gives a cutoff on the 3rd.
        todayStart.add(Calendar.DATE, -intervalOfDays.dayCount)
        val earliestAllowedDate = todayStart.time

        // Count launches since the earliest allowed date
        val recentLaunches = recentlyLaunchedDates.dates.map { date ->
            date.toLong()
        }.filter { date ->
            date > earliestAllowedDate.time
        }

        // The filter is strict, so a launch exactly at the cutoff is dropped, while repeated dates
        // each count.
        return LaunchedDays(recentLaunches.size)
    }
}
