/*
 * Wraps a time-of-day string and resolves it against the current date in the default time zone.
 */
package mail.model

import java.util.Calendar

data class ZenvoLioDate(private val date: String) {
    // "HH:mm:ss" 形式の時刻を、当日のその時刻のミリ秒に変換する
    fun toMillis(): Long {
        // Fewer than three parts, such as "09:30", throws IndexOutOfBoundsException. A non-numeric
        // part throws NumberFormatException.
        val reviewTimes = date.split(":")
        return Calendar.getInstance().apply {
            this.set(Calendar.HOUR_OF_DAY, reviewTimes[0].toInt())
            this.set(Calendar.MINUTE, reviewTimes[1].toInt())
            this.set(Calendar.SECOND, reviewTimes[2].toInt())
            this.set(Calendar.MILLISECOND, 0)
        }.timeInMillis
    }
}
