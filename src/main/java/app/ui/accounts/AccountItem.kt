/*
 * Builds the sidebar rows for accounts: the selected account, an unselected account and the
 * add-account row. Both account rows call the private AccountRow and differ only in the selected
 * flag it receives. That flag picks the name colour and whether the trailing slot ends in a check
 * mark or an empty spacer. Every row is clickable with no indication and tracks presses through a
 * remembered MutableInteractionSource, swapping to the pressed background painter while pressed.
 * Each row is passed to SidebarItem as a modifier, slot lambdas and a background painter.
 */
package app.ui.accounts

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import jp.co.weltalin.android.presentation.R
import sidebar.SidebarItem

/**
 * The row of the selected account: its name in the selected colour and a check mark tinted with
 * the selected icon colour, then the unread badge.
 */
@Composable
fun SelectedAccountItem(
    modifier: Modifier = Modifier,
    displayName: String,
    unreadCount: String?,
    deletable: Boolean,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    unreadImageBackground: Painter?,
    unreadTextColor: Color,
    selectedTextColor: Color,
    selectedIconColor: Color,
    onClick: () -> Unit,
) {
    // Passing selected = true is the only difference from AccountItem, so this row draws its name
    // in selectedTextColor and ends with the tinted check mark.
    AccountRow(
        modifier, displayName, unreadCount, true, textColor, background, pressedBackground,
        unreadImageBackground, unreadTextColor, selectedTextColor, selectedIconColor, onClick,
    )
}

/**
 * The row of an account that is not selected: its name in the item text colour and the unread
 * badge.
 */
@Composable
fun AccountItem(
    modifier: Modifier = Modifier,
    displayName: String,
    unreadCount: String?,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    unreadImageBackground: Painter?,
    unreadTextColor: Color,
    selectedTextColor: Color,
    selectedIconColor: Color,
    onClick: () -> Unit,
) {
    // With selected = false the name uses textColor, and the trailing slot ends with a 14 dp
    // spacer instead of the check mark.
    AccountRow(
        modifier, displayName, unreadCount, false, textColor, background, pressedBackground,
        unreadImageBackground, unreadTextColor, selectedTextColor, selectedIconColor, onClick,
    )
}

/**
 * The add-account row: the icon, tinted when a colour is given, and the label.
 */
@Composable
fun AddAccountItem(
    modifier: Modifier = Modifier,
    icon: Painter,
    iconColor: Color?,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    onClick: () -> Unit,
) {
    // remember keeps one source across recompositions; a fresh source on each recomposition would
    // lose the pressed state during a press.
    val interactionSource = remember { MutableInteractionSource() }
    // indication = null turns off the default press indication, so the background swap below is
    // the only press feedback.
    val clickableModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
    // Press and release interactions become State here, so the row recomposes on each and picks
    // the matching background painter.
    val pressed by interactionSource.collectIsPressedAsState()

    SidebarItem(
        modifier = modifier.then(clickableModifier),
        leading = {
            Image(
                painter = icon,
                contentDescription = null,
                colorFilter = iconColor?.let { color -> ColorFilter.tint(color) }
            )
        },
        content = { modifier ->
            Text(
                modifier = modifier.padding(start = 10.dp),
                text = "アカウントを追加",
                style = TextStyle(color = textColor, fontSize = 16.sp)
            )
        },
        background = if (pressed) pressedBackground else background
    )
}

/**
 * Shared body of both account rows. The selected flag decides the name colour and what closes the
 * trailing slot. The unread badge is drawn only when unreadCount is not null.
 */
@Composable
private fun AccountRow(
    modifier: Modifier,
    displayName: String,
    unreadCount: String?,
    selected: Boolean,
    textColor: Color,
    background: Painter,
    pressedBackground: Painter,
    unreadImageBackground: Painter?,
    unreadTextColor: Color,
    selectedTextColor: Color,
    selectedIconColor: Color,
    onClick: () -> Unit,
) {
    // No ripple is drawn; press feedback comes only from swapping the background painter.
    val interactionSource = remember { MutableInteractionSource() }
    // The clickable is chained after the caller's modifier by then, so the caller's modifiers come
    // first in the chain.
    val clickableModifier = Modifier.clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
    val pressed by interactionSource.collectIsPressedAsState()

    // maxLines = 1 with Ellipsis keeps a long display name on one line and cuts it with an
    // ellipsis instead of wrapping.
    SidebarItem(
        modifier = modifier.then(clickableModifier),
        content = { modifier ->
            Text(
                modifier = modifier,
                text = displayName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = TextStyle(color = if (selected) selectedTextColor else textColor, fontSize = 16.sp)
            )
        },
        trailing = {
            // No badge at all when the account has no unread mail.
            if (unreadCount != null) {
                // The Box centres the count over its background, and its 8 dp start padding
                // separates the badge from the name.
                Box(modifier = Modifier.padding(start = 8.dp), contentAlignment = Alignment.Center) {
                    // When no background painter is given, only the count text is shown.
                    if (unreadImageBackground != null) {
                        // matchParentSize with FillBounds stretches the image to the size the text
                        // gives the Box, so a count of "999" gets a wider badge than "3".
                        Image(
                            painter = unreadImageBackground,
                            contentDescription = null,
                            modifier = Modifier.matchParentSize(),
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    // The 6 dp horizontal padding makes the badge 12 dp wider than its text.
                    Text(
                        modifier = Modifier.padding(horizontal = 6.dp),
                        text = unreadCount,
                        style = TextStyle(color = unreadTextColor, fontSize = 12.sp)
                    )
                }
            }
            if (selected) {
                // The check mark has 8 dp of start padding and 14 dp of end padding.
                Image(
                    painter = painterResource(R.drawable.presentation_icn_check),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 8.dp, end = 14.dp),
                    colorFilter = ColorFilter.tint(selectedIconColor)
                )
            } else {
                // This empty Box adds only 14 dp of end padding, so unselected rows keep the same
                // end gap that the check mark's padding gives selected rows.
                Box(modifier = Modifier.padding(end = 14.dp))
            }
        },
        background = if (pressed) pressedBackground else background
    )
}
