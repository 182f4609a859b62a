/*
 * Maps a theme name to a digit: null gives 0, default gives 2, anything else gives 1.
 */
package app.log

/**
 * テーマの名称（ThemeId）を使用しているか判定
 */
data class ThemeName(val value: String?) {

    fun toCode(): String = when (value) {
        null -> "0"
        "default" -> "2"
        else -> "1"
    }
}
