/*
 * Draws two kinds of clickable sidebar rows: a plain text row, and a row with a leading icon
 * before the text. Both are built on SidebarItem and share the same press handling. One
 * interaction source feeds the click handler and a pressed-state reader, so the row shows the
 * pressed painter only while a press is held. The row then falls back to the normal background.
 */
package ui.information

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import sidebar.SidebarItem

@Composable
fun InformationItem(
    modifier: Modifier = Modifier,
    title: String,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition. The clickable writes press events into
    // it and collectIsPressedAsState reads them back, so both must share this one instance or the
    // background would never switch.
    val interactionSource = remember { MutableInteractionSource() }
    val clickableModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
    val pressed by interactionSource.collectIsPressedAsState()
    val itemBackground = if (pressed) pressedBackground else background

    SidebarItem(
        modifier = modifier.then(clickableModifier),
        content = { modifier ->
            Text(
                modifier = modifier,
                text = title,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp
                )
            )
        },
        background = itemBackground
    )
}

@Composable
fun NoticeItem(
    modifier: Modifier = Modifier,
    title: String,
    icon: Painter,
    iconTint: Color?,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    onClick: () -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }
    val clickableModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
    val pressed by interactionSource.collectIsPressedAsState()
    val itemBackground = if (pressed) pressedBackground else background

    SidebarItem(
        modifier = modifier.then(clickableModifier),
        leading = {
            Image(
                painter = icon,
                contentDescription = null,
                colorFilter = iconTint?.let { color -> ColorFilter.tint(color) }
            )
        },
        content = { modifier ->
            Text(
                modifier = modifier.padding(start = 10.dp),
                text = title,
                style = TextStyle(
                    color = textColor,
                    fontSize = 16.sp
                )
            )
        },
        background = itemBackground
    )
}
