/*
 * Reports whether the saved API execution time falls on a different calendar day than the
 * calendar's current time, comparing year, month and day; a saved value of 0 always counts as
 * different.
 */
package app.mail3

import java.util.Calendar

object DayChangeChecker {

    fun isDifferentDay(calendar: Calendar, savedApiExecuteDate: Long): Boolean {
        if (savedApiExecuteDate == 0L) {
            return true
        }

        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        // This overwrites the caller's calendar, which afterwards holds the saved time instead of
        // the current one.
        calendar.setTimeInMillis(savedApiExecuteDate)

        val savedYear = calendar.get(Calendar.YEAR)
        val savedMonth = calendar.get(Calendar.MONTH) + 1
        val savedDay = calendar.get(Calendar.DAY_OF_MONTH)

        return currentYear != savedYear
                || currentMonth != savedMonth
                || currentDay != savedDay
    }
}
