/*
 * Defines the Material 3 shape set used as the theme's shapes, with corner radii of 4, 8 and 16 dp
 * for small, medium and large.
 */
package theme3

import androidx.compose.material3.Shapes
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

internal val paddings = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp)
)
