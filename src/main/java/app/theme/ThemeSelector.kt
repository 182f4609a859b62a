package app.theme

import app.log.ThemeCategory
import app.log.ThemeName
import app.log.ThemeNumber

object ThemeSelector {
    fun defaultTheme(): ThemeNumber = ThemeResolver.defaultTheme()

    fun resolveTheme(
        themeCategory: ThemeCategory,
        themeName: ThemeName,
        themeNumber: ThemeNumber
    ): ThemeNumber {
        // A blank or null name gives the default, whatever the category or number.
        if (themeName.value.isNullOrBlank()) {
            return defaultTheme()
        }

        // With no category, the name decides. "original" or "character" keep a non-empty
        // themeNumber, and anything else gets the default.
        return when (themeCategory.value) {
            null -> ThemeResolver.themeFor(themeName = themeName)
            else -> {
                if (themeNumber.value.isEmpty()) {
                    return defaultTheme()
                }
                when (themeCategory.value) {
                    "original", "character" -> themeNumber
                    else -> defaultTheme()
                }
            }
        }
    }
}
