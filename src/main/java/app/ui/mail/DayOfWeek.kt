/*
 * Maps a Calendar.DAY_OF_WEEK value to a Japanese weekday label, in a long form or a one-character
 * short form, worked out again on each property read. Any value outside Calendar.SUNDAY through
 * Calendar.SATURDAY gives an empty string for both labels.
 */
package app.ui.mail

import java.util.Calendar

/**
 * 曜日の表示
 * @property dayOfWeek [Calendar.DAY_OF_WEEK]の値
 */
data class DayOfWeek(private val dayOfWeek: Int) {

    val longLabel: String
        get() = toLongLabel()

    val shortLabel: String
        get() = toShortLabel()

    /**
     * For example, Calendar.MONDAY gives 月曜日 here and 月 from toShortLabel.
     */
    private fun toLongLabel(): String = when (dayOfWeek) {
        Calendar.SUNDAY -> "日曜日"
        Calendar.MONDAY -> "月曜日"
        Calendar.TUESDAY -> "火曜日"
        Calendar.WEDNESDAY -> "水曜日"
        Calendar.THURSDAY -> "木曜日"
        Calendar.FRIDAY -> "金曜日"
        Calendar.SATURDAY -> "土曜日"
        else -> ""
    }

    private fun toShortLabel(): String = when (dayOfWeek) {
        Calendar.SUNDAY -> "日"
        Calendar.MONDAY -> "月"
        Calendar.TUESDAY -> "火"
        Calendar.WEDNESDAY -> "水"
        Calendar.THURSDAY -> "木"
        Calendar.FRIDAY -> "金"
        Calendar.SATURDAY -> "土"
        else -> ""
    }
}
