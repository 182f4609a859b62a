package app.briletra.names

import app.recommend.ThemeColor
import jp.co.weltalin.android.ymail.R

/**
 * A theme the recommended settings can offer: its stored name, its label and the colour of its
 * preview swatch (the same names and resources as the theme picker).
 */
enum class ThemeOption(val themeName: String, val labelRes: Int, val color: Int) {
    BLACK("black", R.string.theme_black, R.color.theme_pick_black),
    BLUE("blue", R.string.theme_blue, R.color.theme_pick_blue),
    LILAC("lilac", R.string.theme_lilac, R.color.theme_pick_lilac),
    GREEN("green", R.string.theme_green, R.color.theme_pick_green),
    BABY_PINK("babypink", R.string.theme_babypink, R.color.theme_pick_baby_pink);
}

/** Each [ThemeColor] has the option of the same name. */
fun ThemeColor.toThemeOption(): ThemeOption = ThemeOption.valueOf(name)
