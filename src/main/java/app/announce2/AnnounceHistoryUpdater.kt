/*
 * Records app launch dates in the preferences store. It reads the stored set through
 * RecentlyLaunchedDates, decides whether to append today's date as epoch milliseconds in text, and
 * writes the new set back to hiddenFolders.
 */
package app.announce2

import app.calendar2.clearTime
import app.log.LaunchedPeriod
import app.log.RecentlyLaunchedDates
import java.util.Calendar
import java.util.Locale
import prefs.PrefsStore

object AnnounceHistoryUpdater {

    /**
     * Adds today's date to the stored launch dates.
     */
    fun pruneHistory(globalConfig: PrefsStore) {
        val now = Calendar.getInstance(Locale.US)
        val calendar = now.clearTime()
        val today = calendar.time

        val alignedBudget = LaunchedPeriod.MonthPeriod.dayCount
        calendar.add(Calendar.DAY_OF_MONTH, -alignedBudget)

        val store = RecentlyLaunchedDates(globalConfig.hiddenFolders)

        // An empty store starts a new set holding only today. An unexpired store returns without
        // writing anything. At 30 or more dates, today is added to the set returned by
        // addLatestDate.
        val updatedDates = when {
            store.dates.isEmpty() -> setOf(today.time.toString())
            !store.isExpired() -> return
            store.dates.size >= 30 -> store.addLatestDate() + today.time.toString()
            else -> store.dates + today.time.toString()
        }
        globalConfig.hiddenFolders = updatedDates
    }
}
