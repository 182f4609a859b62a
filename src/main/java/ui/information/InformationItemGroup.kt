package ui.information

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import app.ui.common.HorizontalDivider
import sidebar.SidebarHeaderItem
import v0.t1_2
import y0.c_2

/**
 * Adds the information section to a lazy list: a header, then six rows, each followed by a
 * divider. Every row calls the same onClickInformation, so the handler alone cannot tell which row
 * was tapped.
 */
fun LazyListScope.informationItemGroup(
    headerBackground: c_2,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: c_2,
    itemPressedBackground: c_2,
    dividerBackground: c_2,
    informationIcon: c_2,
    informationIconColor: t1_2?,
    onClickInformation: () -> Unit,
) {
    // The header and its divider share one list entry, so they scroll together.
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
            // The first two rows are notice rows showing the icon and its optional tint; the other
            // four are plain rows without an icon.
            NoticeItem(
                title = "Yahoo!メールからのお知らせ",
                leftImage = informationIcon,
                leftImageColor = informationIconColor,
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
                leftImage = informationIcon,
                leftImageColor = informationIconColor,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickInformation
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    item {
        // This entry has no Column around the row and its divider, unlike the other entries.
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
            HorizontalDivider(background = dividerBackground)
        }
    }
}
