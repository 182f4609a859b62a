/*
 * Wraps an optional custom theme name, reports whether it denotes the default theme, and compares
 * by that name.
 */
package app.recommend

class BrileTraThemeInformation(
    private val customThemeName: String?,
) {
    // A missing theme name counts as the default theme
    fun isDefaultTheme() = customThemeName?.let { it == "default" } ?: true

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrileTraThemeInformation) return false

        if (customThemeName != other.customThemeName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name hashes to 0, consistent with equals treating two null names as equal.
        return customThemeName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "BrileTraThemeInformation(customThemeName=$customThemeName)"
    }
}
