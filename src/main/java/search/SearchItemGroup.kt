/*
 * Extends a lazy list with a collapsible search section of one to three items, each a Column
 * holding a row with a divider under it. The header item is always added. Its expanded flag sets
 * how the header looks and also decides whether the two search rows are added at all. The section
 * keeps no state of its own, so the caller must supply a new expanded value after onClickHeader
 * for the section to open or close.
 */
package search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import app.ui.common.HorizontalDivider
import sidebar.SidebarExpandableHeaderItem
import ui.information.NoticeItem

/**
 * Adds the search section: an expandable header, and while expanded the unread and starred
 * search rows. Both rows open the search through onClickSearch.
 */
fun LazyListScope.searchItem(
    headerBackground: Painter,
    headerPressedBackground: Painter,
    headerIconColor: Color?,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    dividerBackground: Painter,
    unreadSearchIcon: Painter,
    starredSearchIcon: Painter,
    unreadSearchIconTint: Color?,
    starredSearchIconTint: Color?,
    expanded: Boolean,
    onClickHeader: () -> Unit,
    onClickSearch: () -> Unit,
) {
    item {
        Column {
            SidebarExpandableHeaderItem(
                title = "検索",
                background = headerBackground,
                pressedBackground = headerPressedBackground,
                icon = headerIconColor,
                textColor = headerTextColor,
                expanded = expanded,
                onClick = onClickHeader,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
    // While collapsed, the function returns here and the list holds only the header item; the
    // search rows are not hidden but never added.
    if (!expanded) return
    item {
        Column {
            NoticeItem(
                title = "未読メール",
                icon = unreadSearchIcon,
                iconTint = unreadSearchIconTint,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickSearch,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
    item {
        Column {
            // Both rows pass the same onClickSearch, so the callback cannot tell a tap on the
            // starred row from one on the unread row.
            NoticeItem(
                title = "スター付きメール",
                icon = starredSearchIcon,
                iconTint = starredSearchIconTint,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickSearch,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
}
