/*
 * Keeps two composable lambdas as shared values so callers reuse one instance; both render
 * ShowSuggestScrollAnimation, one inside an AnimatedVisibilityScope.
 */
package ui.modal

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
    val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        ShowSuggestScrollAnimation()
    }

    val suggestLayoutContent: @Composable () -> Unit = {
        Box(modifier = Modifier.size(100.dp)) {
            // Centring the inner box keeps the animation in the middle of the fixed 100 dp square.
            Box(modifier = Modifier.align(Alignment.Center)) {
                ShowSuggestScrollAnimation()
            }
        }
    }
}
