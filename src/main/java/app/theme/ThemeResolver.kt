package app.theme

import app.log.ThemeName
import app.log.ThemeNumber

object ThemeResolver {
    /**
     * Maps a theme name to its three-digit number string.
     */
    private sealed class ThemeColor(val name: String, val number: String) {
        private object DefaultColor : ThemeColor(name = "default", number = "000")

        private object BabyPinkColor : ThemeColor(name = "babypink", number = "052")

        private object BlueColor : ThemeColor(name = "blue", number = "054")

        private object LilacColor : ThemeColor(name = "lilac", number = "055")

        private object GreenColor : ThemeColor(name = "green", number = "057")

        private object RedColor : ThemeColor(name = "red", number = "066")

        private object PinkColor : ThemeColor(name = "pink", number = "067")

        private object PurpleColor : ThemeColor(name = "purple", number = "068")

        private object BlackColor : ThemeColor(name = "black", number = "069")

        companion object LOOKUP {
            /**
             * Names must match exactly and are case-sensitive. Null or unknown names fall back to
             * "000", so "Blue" gives "000".
             */
            fun numberForName(name: String?): String = when (name) {
                DefaultColor.name -> DefaultColor.number
                BabyPinkColor.name -> BabyPinkColor.number
                BlueColor.name -> BlueColor.number
                LilacColor.name -> LilacColor.number
                GreenColor.name -> GreenColor.number
                RedColor.name -> RedColor.number
                PinkColor.name -> PinkColor.number
                PurpleColor.name -> PurpleColor.number
                BlackColor.name -> BlackColor.number
                else -> DefaultColor.number
            }
        }
    }

    fun defaultTheme(): ThemeNumber {
        // Goes through the lookup so the default number is kept in one place.
        return ThemeNumber(value = ThemeColor.numberForName(name = "default"))
    }

    fun themeFor(themeName: ThemeName): ThemeNumber {
        return ThemeNumber(value = ThemeColor.numberForName(name = themeName.value))
    }
}
