/*
 * Gives the current moment as a Date, read through a fresh Calendar instance.
 */
package clock

import java.util.Calendar
import java.util.Date

object CurrentTime {
    fun now(): Date = Calendar.getInstance().time
}
