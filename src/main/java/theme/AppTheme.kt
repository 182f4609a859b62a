/*
 * Wraps content in MaterialTheme with a fixed light palette built from StatusColors, the paddings
 * shapes and a typography that callers can replace. lightColors fills every color slot not named
 * here with its own defaults.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val themeColors = lightColors(
    primary = StatusColors.warningYellow,
    primaryVariant = StatusColors.infoBlue,
    secondary = StatusColors.errorRed,
)

@Composable
internal fun AppTheme(
    typography: Typography = AppTypography,
    content: @Composable () -> Unit,
) = MaterialTheme(
    colors = themeColors,
    typography = typography,
    shapes = paddings,
    content = content,
)
