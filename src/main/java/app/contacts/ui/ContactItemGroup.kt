/*
 * Adds a contacts section to a lazy list as two lazy items: a header row with a divider, then one
 * fixed contact row with a divider. The caller supplies all colors and painters, and clicks on the
 * row call onClickContact with no argument.
 */
package app.contacts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.Color
import app.ui.common.HorizontalDivider
import sidebar.SidebarHeaderItem

fun LazyListScope.contactItemGroup(
    headerBackground: Painter,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    dividerBackground: Painter,
    onClickContact: () -> Unit,
) {
    // Wrapping the header and its divider in one Column makes them a single lazy item that scrolls
    // and recycles together.
    item {
        Column {
            SidebarHeaderItem(
                title = "連絡先",
                background = headerBackground,
                textColor = headerTextColor,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        Column {
            ContactItem(
                title = "Example!メールの連絡先",
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickContact,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
}
