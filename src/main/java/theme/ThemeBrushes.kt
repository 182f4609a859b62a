package theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

/**
 * Text brushes, one for each display text size (the same 0 to 3 order as [ThemeDimens]). Every
 * size draws in the same dark text colour, so text stays readable on the light list background.
 */
object ThemeBrushes {
    private val textColor = Color(0xFF333333)

    val smallBrush: Brush = SolidColor(textColor)
    val mediumBrush: Brush = SolidColor(textColor)
    val largeBrush: Brush = SolidColor(textColor)
    val extraLargeBrush: Brush = SolidColor(textColor)
}
