package sidebar

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Surface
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

import theme.SidebarColors

/**
 * The whole bar calls onClickSettings, and a separate button inside it calls onClickThemeSettings.
 */
@Composable
fun SidebarBottomNavigation(
    modifier: Modifier = Modifier,
    settingsIcon: Painter,
    tint: Color?,
    labelColor: Color,
    background: Painter,
    pressedBackground: Painter,
    contentColor: Color,
    pressedContentColor: Color,
    onClickSettings: () -> Unit,
    onClickThemeSettings: () -> Unit,
) {
    // Remembered interaction source shared by the click handler and the pressed state
    val interactionSource = remember { MutableInteractionSource() }
    val pressed = isPressed(interactionSource.collectIsPressedAsState())
    // The background follows pressed, so each press and release re-runs this body to swap between
    // the two images.
    val effectiveBackground = if (pressed) {
        pressedBackground
    } else {
        background
    }
    // The click handler is on a fresh modifier chained after modifier, so the caller's modifiers
    // come first. The bar is then sized with 48.
    val bg = modifier
        .then(Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClickSettings))
        .height(48.dp)
        .fillMaxWidth()
    Surface(modifier = bg) {
        // Box holding the background image and the row
        Box(modifier = Modifier.wrapContentSize(Alignment.Center)) {
            // Background image, switched while pressed
            Image(
                painter = effectiveBackground,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds,
            )

            // Row with the settings entry and the theme settings button
            Row(
                modifier = Modifier.fillMaxHeight().padding(start = 11.dp, end = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weighted inner row with the settings icon and label
                Row(
                    modifier = Modifier.weight(1.0f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Settings icon, tinted only when a tint is given
                    Image(
                        painter = settingsIcon,
                        contentDescription = null,
                        modifier = Modifier.width(24.dp).height(32.dp),
                        colorFilter = tint?.let { ColorFilter.tint(it) },
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = "設定",
                        modifier = Modifier.height(21.dp),
                        style = TextStyle(color = labelColor, fontSize = 16.sp),
                    )
                }

                // Theme settings button
                SidebarButton(
                    contentColor = contentColor,
                    pressedContentColor = pressedContentColor,
                    borderColor = SidebarColors.buttonBorder(),
                    icon = painterResource(R.drawable.presentation_icn_kisekae_sb_btn),
                    enabled = true,
                    onClick = onClickThemeSettings,
                )
            }
        }
    }
}

private fun isPressed(state: State<Boolean>): Boolean {
    return state.value
}
