/*
 * Accent color constants given as 32-bit ARGB literals for Compose.
 */
package theme

import androidx.compose.ui.graphics.Color

object AccentColors {
    val primary = Color(0x80F8F8F8)
    val secondary = Color(0xCDE7E7E7)
}
