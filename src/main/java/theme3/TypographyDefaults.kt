/*
 * Supplies the theme typography. Only headlineLarge is overridden, to 24 sp bold in the default
 * font family; every other style keeps the Material 3 defaults.
 */
package theme3

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal val typography =
    Typography(
        headlineLarge = TextStyle(
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
        ),
    )
