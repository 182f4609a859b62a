package sidebar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import jp.co.weltalin.android.presentation.R

@Composable
fun SidebarExpandableHeaderItem(
    modifier: Modifier = Modifier,
    title: String,
    background: Painter,
    pressedBackground: Painter,
    icon: Color?,
    textColor: Color,
    expanded: Boolean,
    onClick: () -> Unit,
) {
    // Interaction source is created once and remembered across recompositions
    val interactionSource = remember { MutableInteractionSource() }
    val backgroundItem = Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    // The pressed flag is read here, and it alone picks pressedBackground over background.
    val painterBackground = if (isPressed(interactionSource.collectIsPressedAsState())) pressedBackground else background

    // Box holding the background image and the row on top of it; the click modifier is chained
    // after the caller's modifier and the height.
    Box(modifier = modifier.height(37.dp).then(backgroundItem)) {
        Image(
            painter = painterBackground,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        // Row with the title and the expand icon
        Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
            // The weight goes to the title, so the icon added after it comes last in the row.
            Text(
                text = title,
                modifier = Modifier.padding(start = 10.dp).weight(1.0f),
                style = TextStyle(color = textColor, fontSize = 13.sp),
            )
            // Both branches pick presentation_icn_expand_less when expanded and
            // presentation_icn_expand_more otherwise; a non-null icon colour tints it.
            val expandIcon = if (expanded) {
                painterResource(R.drawable.presentation_icn_expand_less)
            } else {
                painterResource(R.drawable.presentation_icn_expand_more)
            }
            Image(
                painter = expandIcon,
                contentDescription = null,
                modifier = Modifier.padding(start = 12.dp, end = 14.dp),
                colorFilter = icon?.let { ColorFilter.tint(it) },
            )
        }
    }
}

/**
 * The only reader of the interaction state. It returns the current value and does not transform
 * it.
 */
private fun isPressed(state: State<Boolean>): Boolean {
    return state.value
}

@Composable
fun SidebarHeaderItem(
    modifier: Modifier = Modifier,
    title: String,
    background: Painter,
    textColor: Color,
) {
    Box(modifier = modifier.height(37.dp)) {
        Image(
            painter = background,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        Row(modifier = Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                modifier = Modifier.padding(start = 10.dp),
                style = TextStyle(color = textColor, fontSize = 13.sp),
            )
        }
    }
}

/**
 * A 47dp row over the background image: leading, then content given the row's remaining width,
 * then trailing. Leaving out a slot draws nothing there.
 */
@Composable
fun SidebarItem(
    modifier: Modifier = Modifier,
    leading: @Composable (Modifier) -> Unit = SidebarItemComposables.defaultLeading,
    content: @Composable (Modifier) -> Unit = SidebarItemComposables.defaultContent,
    trailing: @Composable (Modifier) -> Unit = SidebarItemComposables.defaultTrailing,
    background: Painter,
) {
    Box(modifier = modifier.height(47.dp)) {
        Image(
            painter = background,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )

        Row(
            modifier = Modifier.fillMaxHeight().padding(start = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading(Modifier)
            content(Modifier.weight(1.0f))
            trailing(Modifier)
        }
    }
}
