/*
 * Builds the sidebar as one scrolling list with a bottom bar laid over it. Sidebar keeps three
 * expand/collapse flags as local Compose state, seeded from its initial parameters. It passes each
 * flag, with a lambda that flips it, into section builders that append rows to the list in call
 * order. Painters, colors and click callbacks pass straight through to the sections, and Sidebar
 * handles no events itself beyond flipping the flags. A thin gradient and the settings navigation
 * bar sit at the bottom of the same Box, drawn above the list.
 */
package sidebar

import account.AccountId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contacts.ui.contactItemGroup as contactItem
import app.ui.accounts.accountItemGroup as accountItem
import mail.model.FolderId
import mail.sidebar.folders.systemFolderItem
import mail.sidebar.folders.userFolderItem
import mail.ui.UiAccount
import mail.ui.UiFolder
import search.searchItem
import sidebar.sidebarFooter as versionItem
import ui.information.informationItemGroup as informationItem

/**
 * Every visual resource comes in as a parameter, and many are shared by several sections, so one
 * value such as headerBackground changes every section that receives it. The section builders get
 * their arguments by position, so adding or reordering a parameter on a callee means updating the
 * argument order at its call here.
 */
@Composable
fun Sidebar(
    modifier: Modifier = Modifier,
    accounts: List<UiAccount>,
    systemFolders: List<UiFolder>,
    userFolders: List<UiFolder>,
    initialAccountsExpanded: Boolean,
    initialSystemFoldersExpanded: Boolean,
    initialUserFoldersExpanded: Boolean,
    headerBackground: Painter,
    headerPressedBackground: Painter,
    accountsHeaderText: Color?,
    folderHeaderTextSize: Color,
    accountTextSize: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    folderText: Painter?,
    sendersTextSize: Color,
    subjectTextSize: Color,
    dateTextSize: Color,
    dividerBackground: Painter,
    inboxIcon: Painter,
    ruledLineIcon: Painter,
    draftIcon: Painter,
    sentIcon: Painter,
    spamIcon: Painter,
    trashIcon: Painter,
    unreadSearchIcon: Painter,
    starredSearchIcon: Painter,
    folderIcon: Painter,
    settingsIcon: Painter,
    addIcon: Painter,
    addAccountIcon: Painter,
    informationIcon: Painter,
    activeTint: Color?,
    enabledTint: Color?,
    archiveTint: Color?,
    trashTint: Color?,
    bannerBackground: Color?,
    bannerText: Color?,
    unreadDotBackground: Color?,
    unreadDotText: Color?,
    dotTint: Color?,
    dotEmptyTint: Color?,
    filterTint: Color?,
    badgeBackground: Color?,
    filterAccentTint: Color?,
    dotSize: Color,
    badgeSize: Color,
    filterPadding: Color,
    character: Painter,
    versionName: String,
    onClickAccount: (AccountId) -> Unit,
    onClickAddAccount: () -> Unit,
    onClickFolder: (FolderId) -> Unit,
    onClickEmptyFolder: (FolderId) -> Unit,
    onClickCreateFolder: () -> Unit,
    onClickSearch: () -> Unit,
    onClickContact: () -> Unit,
    onClickInformation: () -> Unit,
    onClickSettings: () -> Unit,
    onClickThemeSettings: () -> Unit
) {
    // remember has no keys, so initialAccountsExpanded is read only on first composition; later
    // changes to that parameter do not reset the flag. Only the toggle lambda handed to the
    // account section changes it, and each flip recomposes the list with the new value.
    var accountsExpanded by remember { mutableStateOf(initialAccountsExpanded) }
    // This flag and its toggle go to searchItem; systemFolderItem receives neither, so the search
    // section's header is what reads and flips this value.
    var systemFoldersExpanded by remember { mutableStateOf(initialSystemFoldersExpanded) }
    // Flipped only by the lambda passed to userFolderItem, so the user folder section header alone
    // controls whether its rows are expanded.
    var userFoldersExpanded by remember { mutableStateOf(initialUserFoldersExpanded) }

    // Box stacks its children, and later children draw on top, so the bottom Column overlays the
    // LazyColumn; list rows scroll underneath the gradient and navigation bar.
    Box(modifier = modifier) {
        // The content lambda has a LazyListScope receiver and is not composable, so each section
        // call below adds list items rather than emitting UI directly. Their call order fixes the
        // on-screen order: accounts, system folders, search, user folders, contacts, information,
        // version footer, then the centered text row.
        LazyColumn {
            // ── AccountSection ───────────────────────────────────────────────
            accountItem(
                accounts,
                headerBackground,
                headerPressedBackground,
                accountsHeaderText,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                folderText,
                sendersTextSize,
                subjectTextSize,
                dateTextSize,
                dividerBackground,
                addAccountIcon,
                badgeBackground,
                accountsExpanded,
                { accountsExpanded = !accountsExpanded },
                onClickAccount,
                onClickAddAccount,
            )

            // ── SystemFolderSection ──────────────────────────────────────────
            systemFolderItem(
                systemFolders,
                headerBackground,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                folderText,
                sendersTextSize,
                subjectTextSize,
                dateTextSize,
                dividerBackground,
                inboxIcon,
                ruledLineIcon,
                draftIcon,
                sentIcon,
                spamIcon,
                trashIcon,
                activeTint,
                enabledTint,
                archiveTint,
                trashTint,
                bannerBackground,
                bannerText,
                dotSize,
                badgeSize,
                filterPadding,
                character,
                onClickFolder,
                onClickEmptyFolder,
            )

            // ── SearchSection ────────────────────────────────────────────────
            searchItem(
                headerBackground,
                headerPressedBackground,
                accountsHeaderText,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                dividerBackground,
                unreadSearchIcon,
                starredSearchIcon,
                unreadDotBackground,
                unreadDotText,
                systemFoldersExpanded,
                { systemFoldersExpanded = !systemFoldersExpanded },
                onClickSearch,
            )
            // ── UserFolderSection ────────────────────────────────────────────
            userFolderItem(
                userFolders,
                headerBackground,
                headerPressedBackground,
                accountsHeaderText,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                folderText,
                sendersTextSize,
                subjectTextSize,
                dateTextSize,
                dividerBackground,
                folderIcon,
                addIcon,
                dotTint,
                filterTint,
                userFoldersExpanded,
                { userFoldersExpanded = !userFoldersExpanded },
                onClickFolder,
                onClickCreateFolder,
            )

            // ── ContactSection ───────────────────────────────────────────────
            contactItem(
                headerBackground,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                dividerBackground,
                onClickContact,
            )
            // ── InformationSection ───────────────────────────────────────────
            informationItem(
                headerBackground,
                folderHeaderTextSize,
                accountTextSize,
                itemBackground,
                itemPressedBackground,
                dividerBackground,
                informationIcon,
                filterAccentTint,
                onClickInformation,
            )
            // versionItem is sidebarFooter under an import alias, just as contactItem, accountItem
            // and informationItem alias their imported group functions; it receives only the
            // version string, passed by name.
            versionItem(versionName = versionName)

            // The final list entry, a single row added with item; its color and size come from a
            // SpanStyle on the AnnotatedString, light gray at 20sp, with the row filling the width
            // and centering the text.
            item {
                Text(
                    text = AnnotatedString(
                        text = "Test Message",
                        spanStyle = SpanStyle(color = Color(0xFFAAAAAA), fontSize = 20.sp),
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 20.dp),
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Aligned to BottomCenter of the Box and sized by its content: the 6dp gradient strip
        // stacked above the navigation bar. The gradient runs from Color(0), fully transparent, to
        // black at alpha 0x30 (48 of 255, about 19%), so it darkens toward the bar and the list
        // appears to pass beneath it.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
        ) {
            // グラデーション影
            Box(
                modifier = Modifier
                    .height(6.dp)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0),
                                Color(0x30000000)
                            )
                        )
                    )
            )
            // Reuses values from the list sections instead of taking its own: dotEmptyTint becomes
            // the icon tint, accountTextSize the label color, itemBackground and
            // itemPressedBackground its backgrounds, and dotSize and badgeSize its normal and
            // pressed content colors. Changing any of those Sidebar parameters therefore also
            // changes this bar.
            SidebarBottomNavigation(
                settingsIcon = settingsIcon,
                tint = dotEmptyTint,
                labelColor = accountTextSize,
                background = itemBackground,
                pressedBackground = itemPressedBackground,
                contentColor = dotSize,
                pressedContentColor = badgeSize,
                onClickSettings = onClickSettings,
                onClickThemeSettings = onClickThemeSettings,
            )
        }
    }
}
