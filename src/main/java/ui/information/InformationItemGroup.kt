/*
 * Adds an information section to a lazy list as seven separate items: a header row followed by six
 * tappable rows, each with a divider. Colours and painters come from the caller, so the caller
 * controls the whole look. All six rows call the same onClickInformation callback, and because it
 * takes no arguments, the callback alone cannot tell which row was tapped.
 */
package ui.information

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import app.ui.common.HorizontalDivider
import sidebar.SidebarHeaderItem
import androidx.compose.ui.graphics.painter.Painter

fun LazyListScope.informationItemGroup(
    headerBackground: Painter,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    dividerBackground: Painter,
    informationIcon: Painter,
    informationIconColor: Color?,
    onClickInformation: () -> Unit,
) {
    // The section title and its divider share one Column, so they scroll as a single item.
    item {
        Column {
            SidebarHeaderItem(
                title = "情報",
                background = headerBackground,
                textColor = headerTextColor,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        Column {
            // Only the two notice rows show informationIcon; a null informationIconColor is handed
            // on as iconTint as it is.
            NoticeItem(
                title = "Yahoo!メールからのお知らせ",
                icon = informationIcon,
                iconTint = informationIconColor,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        Column {
            NoticeItem(
                title = "このアプリからのお知らせ",
                icon = informationIcon,
                iconTint = informationIconColor,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        InformationItem(
            title = "ご意見・ご要望",
            textColor = itemTextColor,
            background = itemBackground,
            pressedBackground = itemPressedBackground,
            onClick = onClickInformation
        )
        HorizontalDivider(background = dividerBackground)
    }

    item {
        Column {
            // Every row gets the same text colour, background and pressed background, so changing
            // one of these parameters restyles all six rows together.
            InformationItem(
                title = "ヘルプ",
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        Column {
            InformationItem(
                title = "このアプリについて",
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        Column {
            InformationItem(
                title = "このアカウントをログアウト",
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            // The last row also ends with a divider, so a line closes the section below it.
            HorizontalDivider(background = dividerBackground)
        }
    }
}
