/*
 * Renders one tappable sidebar row with a text title and swaps its background painter while a
 * touch is held. Click handling adds no ripple, so this background swap is the only press
 * feedback, and the same interaction source drives both the click and the pressed check.
 */
package app.contacts.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp
import sidebar.SidebarItem

@Composable
fun ContactItem(
    modifier: Modifier = Modifier,
    title: String,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    onClick: () -> Unit,
) {
    // remember keeps one interaction source across recompositions; a fresh one would lose the
    // pressed state partway through a gesture.
    val interactionSource = remember { MutableInteractionSource() }
    val pressableModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick,
    )
    // Reading the state's value here makes the row recompose whenever pressing starts or ends.
    val pressed = interactionSource.collectIsPressedAsState().value
    // Swap the background while the item is being pressed
    val currentBackground = if (pressed) pressedBackground else background

    // The caller's modifier comes first and the click handling is chained after it.
    SidebarItem(
        modifier = modifier.then(pressableModifier),
        content = { contentModifier ->
            Text(
                text = title,
                modifier = contentModifier,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                ),
            )
        },
        background = currentBackground,
    )
}
