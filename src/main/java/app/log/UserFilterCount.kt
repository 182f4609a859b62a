/*
 * Renders a filter count as a three-character log field.
 */
package app.log

/**
 * ユーザーが設定したフィルター数
 */
data class UserFilterCount(private val value: Int) {

    fun toCountString(): String {
        // -1 gives 999, 7 gives 007, and any other value outside 0..200, e.g. 201, gives 998.
        return if (value == -1) "999"
        else if (value in 0..9) "00$value"
        else if (value in 10..99) "0$value"
        else if (value in 100..200) value.toString()
        else "998"
    }

    companion object Defaults
}
