package sidebar

import account.AccountId
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.common.HorizontalDivider
import mail.model.FolderId
import mail.ui.UiAccount
import mail.ui.UiFolder

/**
 * Draws the sidebar as one scrolling list with the settings bar pinned over its bottom edge:
 * accounts, the compose row, system folders, searches and user folders, then the version footer.
 * The only state kept here is the expansion of the account and user folder sections.
 */
@Composable
fun Sidebar(
    modifier: Modifier = Modifier,
    accounts: List<UiAccount>,
    systemFolders: List<UiFolder>,
    userFolders: List<UiFolder>,
    isSidebarAccountsVisible: Boolean,
    isSidebarFoldersVisible: Boolean,
    isSidebarAddAccountVisible: Boolean,
    sidebarHeaderBackground: Painter,
    sidebarHeaderPressedBackground: Painter,
    sidebarHeaderTextColor: Color?,
    sidebarAccountNameColor: Color,
    sidebarAccountAddressColor: Color,
    sidebarItemBackground: Painter,
    sidebarItemPressedBackground: Painter,
    sidebarItemSelectedBackground: Painter?,
    sidebarItemTextColor: Color,
    sidebarItemSelectedTextColor: Color,
    sidebarItemCountColor: Color,
    sidebarDividerBackground: Painter,
    sidebarInboxIcon: Painter,
    sidebarRuledLineIcon: Painter,
    sidebarDraftIcon: Painter,
    sidebarSentIcon: Painter,
    sidebarSpamIcon: Painter,
    sidebarTrashIcon: Painter,
    sidebarUnreadSearchIcon: Painter,
    sidebarStarredSearchIcon: Painter,
    sidebarFolderIcon: Painter,
    sidebarSettingsIcon: Painter,
    sidebarAddIcon: Painter,
    sidebarAddAccountIcon: Painter,
    sidebarInformationIcon: Painter,
    sidebarInboxIconTint: Color?,
    sidebarRuledLineIconTint: Color?,
    sidebarDraftIconTint: Color?,
    sidebarSentIconTint: Color?,
    sidebarSpamIconTint: Color?,
    sidebarTrashIconTint: Color?,
    sidebarUnreadSearchIconTint: Color?,
    sidebarStarredSearchIconTint: Color?,
    sidebarFolderIconTint: Color?,
    sidebarSettingsIconTint: Color?,
    sidebarAddIconTint: Color?,
    sidebarAddAccountIconTint: Color?,
    sidebarInformationIconTint: Color?,
    sidebarFooterBackgroundColor: Color,
    sidebarFooterTextColor: Color,
    sidebarVersionNameColor: Color,
    sidebarCharacter: Painter,
    sidebarVersionName: String,
    onAccountSelected: (AccountId) -> Unit,
    onCompose: () -> Unit,
    onSystemFolderSelected: (FolderId) -> Unit,
    onUserFolderSelected: (FolderId) -> Unit,
    onSearch: () -> Unit,
    onSettings: () -> Unit,
    onInbox: () -> Unit,
    onDraft: () -> Unit,
    onSpam: () -> Unit,
    onSidebarAction: () -> Unit,
) {
    // Read only on first composition; the headers flip them afterwards.
    var accountsExpanded by remember { mutableStateOf(true) }
    var userFoldersExpanded by remember { mutableStateOf(true) }
    val headerTextColor = sidebarHeaderTextColor ?: sidebarItemTextColor

    // Children of a Box are stacked, so the bar added after the list draws over it.
    Box(modifier = modifier) {
        LazyColumn {
            if (isSidebarAccountsVisible) {
                item {
                    SidebarExpandableHeaderItem(
                        title = "アカウント",
                        background = sidebarHeaderBackground,
                        pressedBackground = sidebarHeaderPressedBackground,
                        icon = sidebarHeaderTextColor,
                        textColor = headerTextColor,
                        expanded = accountsExpanded,
                        onClick = { accountsExpanded = !accountsExpanded },
                    )
                }
                if (accountsExpanded) {
                    items(accounts) { account ->
                        SidebarItem(
                            modifier = Modifier.clickable { onAccountSelected(account.id) },
                            content = { contentModifier ->
                                Column(modifier = contentModifier) {
                                    Text(
                                        text = account.displayName,
                                        color = if (account.isSelected) sidebarItemSelectedTextColor else sidebarAccountNameColor,
                                        fontSize = 15.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                    Text(
                                        text = account.mailAddress,
                                        color = sidebarAccountAddressColor,
                                        fontSize = 11.sp,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                    )
                                }
                            },
                            trailing = { countModifier -> CountLabel(countModifier, account.unreadCountLabel, sidebarItemCountColor) },
                            background = if (account.isSelected) sidebarItemSelectedBackground ?: sidebarItemBackground else sidebarItemBackground,
                        )
                        HorizontalDivider(background = sidebarDividerBackground)
                    }
                    if (isSidebarAddAccountVisible) {
                        item {
                            IconRow("アカウントを追加", sidebarAddAccountIcon, sidebarAddAccountIconTint, null,
                                sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground, onSidebarAction)
                        }
                    }
                }
            }

            item {
                IconRow("メールを作成", sidebarAddIcon, sidebarAddIconTint, null,
                    sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground, onCompose)
                HorizontalDivider(background = sidebarDividerBackground)
            }

            if (isSidebarFoldersVisible) {
                item { SidebarHeaderItem(title = "フォルダー", background = sidebarHeaderBackground, textColor = headerTextColor) }
                items(systemFolders) { folder ->
                    val (icon, tint) = when (folder.type) {
                        UiFolder.FolderType.INBOX -> sidebarInboxIcon to sidebarInboxIconTint
                        UiFolder.FolderType.DRAFT -> sidebarDraftIcon to sidebarDraftIconTint
                        UiFolder.FolderType.SENT -> sidebarSentIcon to sidebarSentIconTint
                        UiFolder.FolderType.SPAM -> sidebarSpamIcon to sidebarSpamIconTint
                        UiFolder.FolderType.TRASH -> sidebarTrashIcon to sidebarTrashIconTint
                        else -> sidebarRuledLineIcon to sidebarRuledLineIconTint
                    }
                    // Inbox, drafts and spam have their own actions; every other folder is opened
                    // by its id.
                    val onClick: () -> Unit = when (folder.type) {
                        UiFolder.FolderType.INBOX -> onInbox
                        UiFolder.FolderType.DRAFT -> onDraft
                        UiFolder.FolderType.SPAM -> onSpam
                        else -> { { onSystemFolderSelected(folder.id) } }
                    }
                    IconRow(folder.name, icon, tint, unreadLabel(folder.unreadCount),
                        sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground, onClick)
                    HorizontalDivider(background = sidebarDividerBackground)
                }

                item { SidebarHeaderItem(title = "検索", background = sidebarHeaderBackground, textColor = headerTextColor) }
                item {
                    IconRow("未読メール", sidebarUnreadSearchIcon, sidebarUnreadSearchIconTint, null,
                        sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground, onSearch)
                    HorizontalDivider(background = sidebarDividerBackground)
                    IconRow("スター付きメール", sidebarStarredSearchIcon, sidebarStarredSearchIconTint, null,
                        sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground, onSearch)
                    HorizontalDivider(background = sidebarDividerBackground)
                }

                item {
                    SidebarExpandableHeaderItem(
                        title = "マイフォルダー",
                        background = sidebarHeaderBackground,
                        pressedBackground = sidebarHeaderPressedBackground,
                        icon = sidebarHeaderTextColor,
                        textColor = headerTextColor,
                        expanded = userFoldersExpanded,
                        onClick = { userFoldersExpanded = !userFoldersExpanded },
                    )
                }
                if (userFoldersExpanded) {
                    items(userFolders) { folder ->
                        // Sub folders are indented by their depth.
                        IconRow(folder.name, sidebarFolderIcon, sidebarFolderIconTint, unreadLabel(folder.unreadCount),
                            sidebarItemTextColor, sidebarItemCountColor, sidebarItemBackground,
                            { onUserFolderSelected(folder.id) }, indent = (folder.depth * 12).dp)
                        HorizontalDivider(background = sidebarDividerBackground)
                    }
                }
            }

            sidebarFooter(versionName = sidebarVersionName)
            // Room for the settings bar pinned over the list's end.
            item(content = SidebarComposables.lambda1)
        }

        Column(modifier = Modifier.align(Alignment.BottomCenter)) {
            // A 6dp shadow from transparent to 0x30 alpha black, darkening toward the bar.
            Box(
                modifier = Modifier
                    .height(6.dp)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color(0), Color(0x30000000))))
            )
            SidebarBottomNavigation(
                settingsIcon = sidebarSettingsIcon,
                tint = sidebarSettingsIconTint,
                labelColor = sidebarFooterTextColor,
                background = sidebarItemBackground,
                pressedBackground = sidebarItemPressedBackground,
                contentColor = sidebarVersionNameColor,
                pressedContentColor = sidebarItemSelectedTextColor,
                onClickSettings = onSettings,
                onClickThemeSettings = onSidebarAction,
            )
        }
    }
}

/** "99+" from 100 on, nothing for no unread mail. */
private fun unreadLabel(unreadCount: Int): String? = when {
    unreadCount <= 0 -> null
    unreadCount >= 100 -> "99+"
    else -> unreadCount.toString()
}

@Composable
private fun CountLabel(modifier: Modifier, label: String?, color: Color) {
    if (label != null) {
        Text(text = label, color = color, fontSize = 12.sp, modifier = modifier.padding(end = 10.dp))
    }
}

/** A row with an icon (tinted when a tint is given), a title and an optional count. */
@Composable
private fun IconRow(
    title: String,
    icon: Painter,
    tint: Color?,
    count: String?,
    textColor: Color,
    countColor: Color,
    background: Painter,
    onClick: () -> Unit,
    indent: androidx.compose.ui.unit.Dp = 0.dp,
) {
    SidebarItem(
        modifier = Modifier.clickable(onClick = onClick),
        leading = { leadingModifier ->
            Image(
                painter = icon,
                contentDescription = null,
                modifier = leadingModifier.padding(start = indent, end = 8.dp).size(24.dp),
                colorFilter = tint?.let { ColorFilter.tint(it) },
            )
        },
        content = { contentModifier ->
            Text(text = title, color = textColor, fontSize = 15.sp, maxLines = 1,
                overflow = TextOverflow.Ellipsis, modifier = contentModifier)
        },
        trailing = { countModifier -> CountLabel(countModifier, count, countColor) },
        background = background,
    )
}
