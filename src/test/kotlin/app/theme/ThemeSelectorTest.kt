/*
 * Checks ThemeSelector.resolveTheme, which picks a theme number from a category, a name and a
 * stored number. With no category the name decides, an official category keeps a non-empty number,
 * and a blank name yields the default 000.
 */
package app.theme

import app.log.ThemeCategory
import app.log.ThemeName
import app.log.ThemeNumber
import org.junit.Assert.assertEquals
import org.junit.Test

class ThemeSelectorTest {

    @Test
    fun withoutCategoryTheNameDecidesTheNumber() {
        // Lowercase blue maps to 054 whatever number was passed, while capitalised Blue falls
        // through to 000, so the name match is case-sensitive.
        val number = ThemeSelector.resolveTheme(ThemeCategory(null), ThemeName("blue"), ThemeNumber("999"))
        assertEquals("054", number.value)
        assertEquals("000", ThemeSelector.resolveTheme(ThemeCategory(null), ThemeName("Blue"), ThemeNumber("1")).value)
    }

    @Test
    fun officialCategoryKeepsItsNumberUnlessEmpty() {
        assertEquals("123", ThemeSelector.resolveTheme(ThemeCategory("original"), ThemeName("x"), ThemeNumber("123")).value)
        // An empty number under an official category falls back to 000.
        assertEquals("000", ThemeSelector.resolveTheme(ThemeCategory("character"), ThemeName("x"), ThemeNumber("")).value)
    }

    @Test
    fun blankNameGivesTheDefaultTheme() {
        assertEquals("000", ThemeSelector.resolveTheme(ThemeCategory("original"), ThemeName(" "), ThemeNumber("123")).value)
    }
}
