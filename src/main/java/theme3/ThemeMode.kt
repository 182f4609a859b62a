/*
 * Lists the theme modes read by isDarkTheme, with SYSTEM as the default that follows the device
 * setting.
 */
package theme3

internal enum class ThemeMode {
    SYSTEM, LIGHT, DARK;

    companion object {
        fun getDefaultMode(): ThemeMode {
            return SYSTEM
        }
    }
}
