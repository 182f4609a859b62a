/*
 * Checks RecentlyLaunchedDates, which stores launch times as millisecond strings. It tests how
 * addLatestDate trims the stored set and how RecentLaunchCounter counts dates within a week or a
 * month period.
 */
package app.log

import app.launch2.RecentLaunchCounter
import org.junit.Assert.assertEquals
import org.junit.Test

class RecentlyLaunchedDatesTest {

    @Test
    fun makingRoomForTheLatestDateDropsTheOldest() {
        val dates = RecentlyLaunchedDates(setOf("300", "100", "200"))
        // Of the three stored dates, "100" is dropped: the smallest value goes, not the first one
        // in the set.
        assertEquals(setOf("300", "200"), dates.addLatestDate())
    }

    @Test
    fun onlyLaunchesInsideThePeriodAreCounted() {
        val now = System.currentTimeMillis()
        val day = 24L * 60 * 60 * 1000
        // Dates are now, 2 days ago and 20 days ago. The week period counts 2 of them, and the
        // month period counts all 3.
        val dates = RecentlyLaunchedDates(setOf(now.toString(), (now - 2 * day).toString(), (now - 20 * day).toString()))
        assertEquals(2, RecentLaunchCounter.countRecentLaunches(dates, LaunchedPeriod.WeekPeriod).days)
        assertEquals(3, RecentLaunchCounter.countRecentLaunches(dates, LaunchedPeriod.MonthPeriod).days)
    }
}
