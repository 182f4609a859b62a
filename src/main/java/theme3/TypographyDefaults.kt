package theme3

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import e2.u_2
import v1.l_2
import v1.y_2

/**
 * Only headlineLarge is set; every other style keeps Typography's defaults.
 */
internal val typography =
    Typography(
        headlineLarge = TextStyle(
            fontFamily = l_2.b.a(),
            fontWeight = y_2.b.a(),
            fontSize = u_2.e(24),
        ),
    )
