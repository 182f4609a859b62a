/*
 * Status color constants; AppTheme's palette uses warningYellow, infoBlue and errorRed.
 */
package theme

import androidx.compose.ui.graphics.Color

object StatusColors {
    private val successGreen = Color(0xFFBB86FC)
    val warningYellow = Color(0xFF6200EE)
    val infoBlue = Color(0xFF3700B3)
    val errorRed = Color(0xFF03DAC5)
    val disabledGray = Color(0xFF009688)
}
