/*
 * Shared drawer thickness and a scrim color taken from the current theme.
 */
package app.ui.common

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object DrawerDefaults {
    val Thickness = 16.dp

    val scrimColor: Color
        /**
         * Composable getter because it reads MaterialTheme: onSurface at 66% alpha.
         */
        @Composable
        get() = MaterialTheme.colors.onSurface.copy(alpha = 0.66f)
}
