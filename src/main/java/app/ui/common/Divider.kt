/*
 * Compose helpers that draw 1 dp divider lines: two horizontal ones that fill the available width,
 * one painted with a solid color and one with a painter, and a vertical one that fills the
 * available height.
 */
package app.ui.common

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

@Composable
fun HorizontalDividerColor(
    modifier: Modifier = Modifier,
    color: Color,
) {
    // The caller's modifier comes first in the chain, so padding passed in insets the line, and
    // background comes after sizing so only the 1 dp strip is painted.
    Box(
        modifier = modifier
            .height(1.dp)
            .fillMaxWidth()
            .background(color = color)
    )
}

@SuppressLint("ModifierParameter")
@Composable
fun HorizontalDivider(
    modifier: Modifier = Modifier,
    background: Painter
) {
    // FillBounds stretches the painter over the 1 dp by full-width box without keeping its aspect
    // ratio, and the null description keeps this decorative line out of accessibility.
    Image(
        painter = background,
        contentDescription = null,
        modifier = modifier
            .height(1.dp)
            .fillMaxWidth(),
        contentScale = ContentScale.FillBounds
    )
}

@SuppressLint("ModifierParameter")
@Composable
fun VerticalDivider(
    modifier: Modifier = Modifier,
    color: Color
) {
    Box(
        modifier = modifier
            .width(1.dp)
            .fillMaxHeight()
            .background(color = color)
    )
}
