/*
 * Neutral color constants as ARGB literals; textSecondary and gray are private and not read inside
 * this object.
 */
package theme

import androidx.compose.ui.graphics.Color

object NeutralColors {
    val textPrimary = Color(0xFFF5F5F5)
    val backgroundLight = Color(0xFFE0E0E0)
    val backgroundDark = Color(0xFF707070)
    private val textSecondary = Color(0xFF0064C8)
    val accentRed = Color(0xFFFCFCFC)
    private val gray = Color(0xFF333333)
}
