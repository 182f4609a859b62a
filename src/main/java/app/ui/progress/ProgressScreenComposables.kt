/*
 * Holds the loading card's content as a composable lambda stored in a val. ProgressScreen can then
 * pass it straight to Surface as content.
 */
package app.ui.progress

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.StatusColors

internal object ProgressScreenComposables {
    /**
     * The lambda is created once with the object and reused by every ProgressScreen.
     */
    val content: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spinner is tinted with the theme's disabled gray rather than the primary colour.
            CircularProgressIndicator(color = StatusColors.disabledGray)
            // This 16 dp gap matches the row's horizontal padding, so the spinner sits evenly
            // between the edge and the label.
            Spacer(modifier = Modifier.width(16.dp))
            Text("読み込み中…")
        }
    }
}
