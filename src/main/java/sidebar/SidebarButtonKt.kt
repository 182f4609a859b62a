/*
 * Draws a fixed-size outlined button showing an icon, whose background changes while it is held
 * down. One remembered interaction source is passed to OutlinedButton and also read for the
 * pressed state, so the button's own presses drive that state. Each change in the pressed state
 * recomposes the button and picks the matching color. The caller's modifier comes before the size
 * modifiers.
 */
package sidebar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * Sized 50 by 30, with corners of 3 and a border of 1 in borderColor.
 */
@Composable
fun SidebarButton(
    modifier: Modifier = Modifier,
    contentColor: Color,
    pressedContentColor: Color,
    borderColor: Color,
    icon: Painter,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // Remembered interaction source shared by the button and the pressed state
    val interactionSource = remember { MutableInteractionSource() }
    // This only turns true if this interaction source is the same one handed to OutlinedButton
    // below.
    val pressed = isPressed(interactionSource.collectIsPressedAsState())
    // Colors switch between contentColor and pressedContentColor while pressed.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.width(50.dp).height(30.dp),
        enabled = enabled,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(3.dp),
        border = BorderStroke(1.dp, borderColor),
        colors = ButtonDefaults.outlinedButtonColors(backgroundColor = if (pressed) pressedContentColor else contentColor),
        contentPadding = PaddingValues(0.dp),
    ) {
        // Zero content padding leaves the icon the button's full 50 by 30 area.
        Image(painter = icon, contentDescription = null)
    }
}

/**
 * Not composable itself, but it is called during composition, so reading state.value still
 * subscribes the caller to press changes.
 */
private fun isPressed(state: State<Boolean>): Boolean {
    return state.value
}
