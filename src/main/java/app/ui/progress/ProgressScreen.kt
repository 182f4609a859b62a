/*
 * Draws a full-screen loading overlay. A translucent scrim fills the available area, and a small
 * card in its centre shows the spinner row from ProgressScreenComposables.
 */
package app.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ProgressScreen() {
    // The surface colour at 32% alpha dims the content beneath rather than hiding it. The centred
    // arrangement and alignment place the card in the middle both ways.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface.copy(alpha = 0.32f)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The card is fixed at 280 by 64 dp, so its content has to fit a single row of that
        // height.
        Surface(
            modifier = Modifier
                .width(280.dp)
                .height(64.dp),
            shape = MaterialTheme.shapes.small,
            content = ProgressScreenComposables.content
        )
    }
}
