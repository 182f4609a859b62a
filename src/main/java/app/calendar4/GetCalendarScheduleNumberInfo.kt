/*
 * Pairs a CalendarAddResultCode state with an integer schedule number.
 */
package app.calendar4

data class GetCalendarScheduleNumberInfo(
    val state: CalendarAddResultCode,
    val scheduleNumber: Int
)
