/*
 * Holds launch timestamps as epoch-millisecond strings, parsed with toLong on each call.
 */
package app.log

import app.calendar2.clearTime
import java.util.Calendar
import java.util.Locale

/**
 * 直近の起動日時（有効期間：その日の0:00）
 */
data class RecentlyLaunchedDates(val dates: Set<String>) {

    fun addLatestDate(): Set<String> {
        // Removes the smallest value, e.g. {100, 200} gives {200}; an empty set comes back
        // unchanged.
        val latest = dates.map { it.toLong() }.minOrNull()
        return latest?.let {
            dates - it.toString()
        } ?: dates
    }

    fun isExpired(): Boolean {
        val today = Calendar.getInstance(Locale.US).clearTime().time
        val latest = dates.map { it.toLong() }.reduceOrNull { latest, item ->
            if (latest < item) item else latest
        }
        // True when today, after clearTime, is past the newest timestamp, and also when there are
        // no dates.
        return latest?.let { latestDate ->
            val latestCal = Calendar.getInstance().also { it.timeInMillis = latestDate }
            today.after(latestCal.time)
        } ?: true
    }
}
