/*
 * Spacing constants in dp for Compose layouts.
 */
package theme

import androidx.compose.ui.unit.dp

object ThemeDimens {
    val smallSpacing = 84.8.dp
    val mediumSpacing = 69.dp
    val largeSpacing = 64.8.dp
    val extraLargeSpacing =64.8.dp
}
