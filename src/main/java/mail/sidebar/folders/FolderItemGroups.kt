/*
 * Builds the folder sections of the mail sidebar as extensions that append items to a lazy list.
 * Each section adds its header item first and then its folder rows, and every folder row is drawn
 * through FolderItem. The caller owns all state: the expansion flag, the colours and the icons
 * come in as parameters. Clicks go back out through the callbacks, carrying the folder's FolderId.
 */
package mail.sidebar.folders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.HorizontalDivider
import mail.model.FolderId
import mail.ui.UiFolder
import sidebar.SidebarExpandableHeaderItem
import sidebar.SidebarHeaderItem
import sidebar.SidebarItem
import ui.information.NoticeItem

/**
 * Adds the system folder section: a header, then one row per folder with the icon of its type and
 * its unread count. Trash and spam rows also carry a button that empties the folder. With no
 * folders, the character is shown in place of the rows.
 */
fun LazyListScope.systemFolderItem(
    folders: List<UiFolder>,
    headerBackground: Painter,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    selectedBackground: Painter?,
    textColor: Color,
    selectedTextColor: Color,
    countColor: Color,
    dividerBackground: Painter,
    inboxIcon: Painter,
    ruledLineIcon: Painter,
    draftIcon: Painter,
    sentIcon: Painter,
    spamIcon: Painter,
    trashIcon: Painter,
    inboxIconTint: Color?,
    ruledLineIconTint: Color?,
    draftIconTint: Color?,
    sentIconTint: Color?,
    spamIconTint: Color?,
    trashIconTint: Color?,
    buttonBackgroundColor: Color,
    buttonTextColor: Color,
    emptyTextColor: Color,
    character: Painter,
    onClickFolder: (FolderId) -> Unit,
    onClickEmptyFolder: (FolderId) -> Unit,
) {
    // The header is added before the empty check, so the section title shows even when there are
    // no folders.
    item {
        Column {
            SidebarHeaderItem(title = "フォルダ", background = headerBackground, textColor = headerTextColor)
            HorizontalDivider(background = dividerBackground)
        }
    }
    // An empty list gets one placeholder item. The function then returns before adding any folder
    // rows.
    if (folders.isEmpty()) {
        item {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Image(painter = character, contentDescription = null)
                Text(text = "フォルダがありません", style = TextStyle(color = emptyTextColor, fontSize = 13.sp))
            }
            HorizontalDivider(background = dividerBackground)
        }
        return
    }
    // Rows are keyed by the folder id's value, so the lazy list keeps each row's state with its
    // folder when the list changes. Compose rejects a key used twice in one list, so folder ids
    // must be unique.
    items(count = folders.size, key = { folders[it].id.value }) {
        val folder = folders[it]
        // Only the five listed types get their own icon and tint. Every other type, such as MAIN,
        // ARCHIVE, USER or UNDEFINED, falls back to the ruled-line icon.
        val (icon, tint) = when (folder.type) {
            UiFolder.FolderType.INBOX -> inboxIcon to inboxIconTint
            UiFolder.FolderType.DRAFT -> draftIcon to draftIconTint
            UiFolder.FolderType.SENT -> sentIcon to sentIconTint
            UiFolder.FolderType.SPAM -> spamIcon to spamIconTint
            UiFolder.FolderType.TRASH -> trashIcon to trashIconTint
            else -> ruledLineIcon to ruledLineIconTint
        }
        // Only trash and spam can be emptied from the sidebar.
        val emptiable = folder.type == UiFolder.FolderType.TRASH || folder.type == UiFolder.FolderType.SPAM
        // Each row and its divider form one item, so the divider moves and disappears with its
        // row.
        Column {
            // System rows show folder.name in full, unlike user rows. Each emptiable row gets its
            // own EmptyButton, whose lambda captures that row's folder id.
            FolderItem(
                name = folder.name,
                unreadCount = folder.unreadCount,
                depth = folder.depth,
                icon = icon,
                iconTint = tint,
                textColor = textColor,
                countColor = countColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                emptyButton = if (emptiable) EmptyButton(buttonBackgroundColor, buttonTextColor) { onClickEmptyFolder(folder.id) } else null,
                onClick = { onClickFolder(folder.id) },
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
}

/**
 * Adds the user folder section: an expandable header, and while expanded one row per folder,
 * indented by its depth, followed by a row that creates a folder.
 */
fun LazyListScope.userFolderItem(
    folders: List<UiFolder>,
    headerBackground: Painter,
    headerPressedBackground: Painter,
    headerIconColor: Color?,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    selectedBackground: Painter?,
    textColor: Color,
    selectedTextColor: Color,
    countColor: Color,
    dividerBackground: Painter,
    folderIcon: Painter,
    addIcon: Painter,
    folderIconTint: Color?,
    addIconTint: Color?,
    expanded: Boolean,
    onClickHeader: () -> Unit,
    onClickFolder: (FolderId) -> Unit,
    onClickCreateFolder: () -> Unit,
) {
    item {
        Column {
            SidebarExpandableHeaderItem(
                title = "マイフォルダ",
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
    // While collapsed, only the header is added, with neither folder rows nor the create-folder
    // row.
    if (!expanded) return
    // Uses the same id-based keys as the system rows. An expanded but empty list adds nothing
    // here, so only the create-folder row follows the header.
    items(count = folders.size, key = { folders[it].id.value }) {
        val folder = folders[it]
        Column {
            // Only the last path segment is shown: "a/b/c" shows "c", and a name without '/' shows
            // whole. The nesting is conveyed by the depth indent in FolderItem.
            FolderItem(
                name = folder.name.substringAfterLast('/'),
                unreadCount = folder.unreadCount,
                depth = folder.depth,
                icon = folderIcon,
                iconTint = folderIconTint,
                textColor = textColor,
                countColor = countColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                emptyButton = null,
                onClick = { onClickFolder(folder.id) },
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
    // The create-folder row always comes after every user folder, and it has no key.
    item {
        Column {
            NoticeItem(
                title = "フォルダを作成",
                icon = addIcon,
                iconTint = addIconTint,
                textColor = itemTextColor,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                onClick = onClickCreateFolder,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }
}

/** The button at the end of a folder row that empties the folder. */
private class EmptyButton(val background: Color, val textColor: Color, val onClick: () -> Unit)

/**
 * One folder row: icon, name (indented 16dp per depth level), the unread count when there is
 * unread mail, and the empty button when given. The background swaps while the row is pressed.
 */
@Composable
private fun FolderItem(
    name: String,
    unreadCount: Int,
    depth: Int,
    icon: Painter,
    iconTint: Color?,
    textColor: Color,
    countColor: Color,
    background: Painter,
    pressedBackground: Painter,
    emptyButton: EmptyButton?,
    onClick: () -> Unit,
) {
    /**
     * Remembered so the same source survives recomposition. A new source on each recomposition
     * would drop the press state.
     */
    val interactionSource = remember { MutableInteractionSource() }
    /**
     * indication = null turns off the default ripple, so press feedback comes only from the
     * background swap at the end.
     */
    val clickableModifier = Modifier.clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
    /**
     * True while a press is held on the row and false after release or cancel. Each change
     * recomposes the row with the other background.
     */
    val pressed by interactionSource.collectIsPressedAsState()
    /**
     * The icon is indented 16dp per depth level, so depth 2 gives 32dp. A null tint leaves the
     * icon in its own colours.
     */
    SidebarItem(
        modifier = clickableModifier,
        leading = {
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.padding(start = (16 * depth).dp),
                colorFilter = iconTint?.let { tint -> ColorFilter.tint(tint) },
            )
        },
        content = { modifier ->
            Text(
                modifier = modifier.padding(start = 10.dp),
                text = name,
                maxLines = 1,
                style = TextStyle(color = textColor, fontSize = 16.sp),
            )
        },
        trailing = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A count of zero or below shows no number at all.
                if (unreadCount > 0) {
                    Text(
                        modifier = Modifier.padding(end = 10.dp),
                        text = unreadCount.toString(),
                        style = TextStyle(color = countColor, fontSize = 13.sp),
                    )
                }
                // The button has its own clickable, which calls emptyButton.onClick. The first end
                // padding lies outside the coloured background, and the later 8dp by 4dp padding
                // lies inside it.
                if (emptyButton != null) {
                    Text(
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .background(emptyButton.background)
                            .clickable(onClick = emptyButton.onClick)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        text = "空にする",
                        style = TextStyle(color = emptyButton.textColor, fontSize = 13.sp),
                    )
                }
            }
        },
        background = if (pressed) pressedBackground else background,
    )
}
