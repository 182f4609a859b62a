/*
 * Keeps one millisecond timestamp and formats it in toString, in one of three ways chosen by the
 * subclass. Each toString reads the date fields from a new Calendar in the default time zone and
 * formats them with the default locale. Calendar.MONTH counts from 0, so every format adds 1 to
 * it.
 */
package app.ui.mail

import java.util.Calendar
import java.util.Locale

sealed class MailDateTime(val unixTimestampMillis: Long) {
    class RelativeDateTime(unixTimestampMillis: Long) : MailDateTime(unixTimestampMillis) {
        override fun toString(): String {
            val today = Calendar.getInstance()
            val todayYear = today.get(Calendar.YEAR)
            val todayMonth = today.get(Calendar.MONTH)
            val todayDay = today.get(Calendar.DAY_OF_MONTH)
            // The same Calendar is reused, so today's fields must be read before its time is set
            // to the mail's timestamp.
            today.timeInMillis = unixTimestampMillis
            val mailYear = today.get(Calendar.YEAR)
            val mailMonth = today.get(Calendar.MONTH)
            val mailDay = today.get(Calendar.DAY_OF_MONTH)
            val hour = today.get(Calendar.HOUR_OF_DAY)
            val minute = today.get(Calendar.MINUTE)

            // The day matches only when year, month and day are all equal. A mail from 09:05 today
            // shows 09:05. One from an earlier day this year, with month index 2 and day 7, shows
            // 03/07 09:05. Mail from any other year shows only the year and date, with no time.
            return if (todayYear == mailYear && todayMonth == mailMonth && todayDay == mailDay) {
                // 今日の日付の場合'時刻'のみを表示
                String.format(Locale.getDefault(), "%02d:%02d", hour, minute)
            } else if (todayYear == mailYear) {
                // 今年の場合'MM/dd HH:mm'形式で表示
                String.format(Locale.getDefault(), "%02d/%02d %02d:%02d", mailMonth + 1, mailDay, hour, minute)
            } else {
                // 今年以外の場合は'yyyy/MM/dd'形式で表示
                String.format(Locale.getDefault(), "%d/%02d/%02d", mailYear, mailMonth + 1, mailDay)
            }
        }
    }

    class WeekdayDateTime(unixTimestampMillis: Long) : MailDateTime(unixTimestampMillis) {
        override fun toString(): String {
            val today = Calendar.getInstance()
            today.timeInMillis = unixTimestampMillis

            val mailYear = today.get(Calendar.YEAR)
            val mailMonth = today.get(Calendar.MONTH)
            val mailDay = today.get(Calendar.DAY_OF_MONTH)
            val mailDayOfWeek = today.get(Calendar.DAY_OF_WEEK)
            val hour = today.get(Calendar.HOUR_OF_DAY)
            val minute = today.get(Calendar.MINUTE)

            // This gives a one-character weekday, so the output has the form year/MM/dd, the
            // weekday, then HH:mm.
            val dayOfWeekLabel = DayOfWeek(mailDayOfWeek).shortLabel
            return String.format(
                Locale.getDefault(),
                "%d/%02d/%02d %s %02d:%02d",
                mailYear,
                mailMonth + 1,
                mailDay,
                dayOfWeekLabel,
                hour,
                minute,
            )
        }
    }

    /**
     * Uses the same format as WeekdayDateTime, but with the full weekday label such as 月曜日.
     */
    class FullDateTime(unixTimestampMillis: Long) : MailDateTime(unixTimestampMillis) {
        override fun toString(): String {
            val today = Calendar.getInstance()
            today.timeInMillis = unixTimestampMillis

            val mailYear = today.get(Calendar.YEAR)
            val mailMonth = today.get(Calendar.MONTH)
            val mailDay = today.get(Calendar.DAY_OF_MONTH)
            val mailDayOfWeek = today.get(Calendar.DAY_OF_WEEK)
            val hour = today.get(Calendar.HOUR_OF_DAY)
            val minute = today.get(Calendar.MINUTE)

            val dayOfWeekLabel = DayOfWeek(mailDayOfWeek).longLabel

            return String.format(
                Locale.getDefault(),
                "%d/%02d/%02d %s %02d:%02d",
                mailYear,
                mailMonth + 1,
                mailDay,
                dayOfWeekLabel,
                hour,
                minute,
            )
        }
    }
}
