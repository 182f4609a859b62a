/*
 * Zeroes a Calendar's time-of-day fields in place and returns that same instance.
 */
package app.calendar2

import java.util.Calendar

fun Calendar.clearTime(): Calendar = this.apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}
