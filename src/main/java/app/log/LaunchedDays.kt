/*
 * Renders a day count as a one- or two-character log field.
 */
package app.log

/**
 * アプリ起動日数
 */
data class LaunchedDays(val days: Int) {

    fun toSingleDigitString(): String {
        // E.g. 8 or -1 gives 9.
        return if (days in 0..7) days.toString() else "9"
    }

    fun toTwoDigitString(): String {
        return if (days in 0..9) "0$days"
        else if (days in 10..30) days.toString()
        else "99"
    }
}
