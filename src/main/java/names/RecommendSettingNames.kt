package names

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import app.recommend.ThemeColor
import jp.co.weltalin.android.ymail.R

/**
 * A theme the recommended settings offer: the name the theme settings store, its label and the
 * colour of its preview, as the theme picker lists them.
 */
data class RecommendSettingNames(
    val themeName: String,
    @StringRes val labelRes: Int,
    @ColorRes val color: Int,
)

fun ThemeColor.toRecommendSettingNames(): RecommendSettingNames = when (this) {
    ThemeColor.BLACK -> RecommendSettingNames("black", R.string.theme_black, R.color.theme_pick_black)
    ThemeColor.BLUE -> RecommendSettingNames("blue", R.string.theme_blue, R.color.theme_pick_blue)
    ThemeColor.LILAC -> RecommendSettingNames("lilac", R.string.theme_lilac, R.color.theme_pick_lilac)
    ThemeColor.GREEN -> RecommendSettingNames("green", R.string.theme_green, R.color.theme_pick_green)
    ThemeColor.BABY_PINK -> RecommendSettingNames("babypink", R.string.theme_babypink, R.color.theme_pick_baby_pink)
}
