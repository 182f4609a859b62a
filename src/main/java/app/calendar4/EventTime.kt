/*
 * Formats one stored epoch-millisecond instant as the event start and a fixed later end, both as
 * compact local date-time strings for the calendar query.
 */
package app.calendar4

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class EventTime(private val currentTimeMillis: Long) {
    private fun formatDate(unixTime: Long): String {
        // A new formatter is made on each call with the default locale and time zone, and the
        // output has no zone offset.
        val sdf = SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault())
        return sdf.format(Date(unixTime))
    }

    // End time is 30 minutes after the start
    fun getEndTime(): String = formatDate(currentTimeMillis + 1800000)
    fun getStartTime(): String = formatDate(currentTimeMillis)

    override fun toString(): String = "PostAddCalendarDate(currentTimeMillis=$currentTimeMillis)"

    companion object {
    }

}
