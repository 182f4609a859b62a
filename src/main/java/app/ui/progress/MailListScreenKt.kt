/*
 * Builds the mail list screen as two stacked layers: a lower column that reserves 48 dp at the top
 * and then shows a cropped background, a filter row, and the message list with a thin progress
 * strip and an empty-state view, all overlaid by a modal sidebar drawer; and an upper column with
 * the app bar and its fading shadow. The screen keeps no state of its own apart from remembered
 * sidebar handlers. Data, theme colours, painters and the drawer state all come in as parameters,
 * and every user action leaves through onUiEvent as a ListAction. Sidebar clicks reach onUiEvent
 * through the handler classes in ModalDrawerContent, which turn each click into a fixed action.
 */
package app.ui.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.common.AppBar
import app.ui.common.DrawerState
import app.ui.common.ModalDrawer
import app.listaction.ListAction
import app.ui.mail.MailListItem
import mail.ui.UiAccount
import mail.ui.UiFolder
import mail.list.MailList
import mail.list.MailListFilter
import mail.list.MailListLoading
import mail.list.MailFilter
import sidebar.Sidebar
import theme.NeutralColors

/**
 * The flags isLoading, isHeaderAccountVisible and isSidebarGesturesEnabled change only the app bar
 * and the drawer. What the filter row and list area show depends on selectedFilterType and mails,
 * so a caller changes the display only by recomposing with new arguments.
 */
@Composable
fun MailListScreen(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    isSidebarAccountsVisible: Boolean,
    isSidebarFoldersVisible: Boolean,
    isSidebarAddAccountVisible: Boolean,
    isSidebarGesturesEnabled: Boolean,
    sidebarState: DrawerState,
    isHeaderAccountVisible: Boolean,
    accounts: List<UiAccount>,
    systemFolders: List<UiFolder>,
    userFolders: List<UiFolder>,
    mails: List<MailListItem>,
    currentAccount: UiFolder?,
    currentAccountName: String,
    progressBar: Painter,
    mailListEmptyColor: Color,
    headerBackgroundColor: Color,
    headerTitleColor: Color,
    headerCountColor: Color,
    headerAccountNameColor: Color,
    headerDividerColor: Color,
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
    selectedFilterType: MailFilter,
    filterBackgroundColor: Color,
    filterTextColor: Color,
    filterSelectedBackgroundColor: Color,
    filterSelectedTextColor: Color,
    filterBorderColor: Color,
    mailListItemHeight: Dp,
    mailListSenderColor: Color,
    mailListSubjectColor: Color,
    mailListBackground: Painter,
    mailListSnippetColor: Color,
    mailListDateColor: Color,
    mailListUnreadColor: Color,
    mailListReadColor: Color,
    mailListUnreadMailIndicator: Painter,
    mailListDividerBackground: Painter,
    mailListAttachmentColor: Color,
    mailListStarColor: Color,
    mailListSelectedColor: Color,
    mailListCheckboxColor: Color,
    mailListPressedColor: Color,
    bottomNavigationBackgroundColor: Color,
    bottomNavigationCheckAllIcon: Painter,
    bottomNavigationReloadIcon: Painter,
    bottomNavigationComposeIcon: Painter,
    bottomNavigationSearchIcon: Painter,
    bottomNavigationCopyrightStartBottom: Painter,
    bottomNavigationCopyrightEndBottom: Painter,
    onUiEvent: (ListAction) -> Unit,
) {
    // The header takes its title and count from currentAccount, which is a UiFolder. When it is
    // null the title falls back to an empty string and the count to 0, so a null folder shows an
    // empty title with count 0 and AppBar never receives null.
    val folderName: String = currentAccount?.name ?: ""
    val unreadCount: Int = currentAccount?.unreadCount ?: 0
    // Box draws its children in call order. The list layer below is drawn first, and the header
    // column after it is drawn on top of the list layer's upper edge.
    Box(modifier = modifier) {
        Column {
            // Leaves room for the header drawn on top
            Spacer(modifier = Modifier.height(48.dp))
            // Stacks the list content and the ModalDrawer in the same area below the spacer. The
            // drawer therefore overlays the filter row and the list but stays beneath the header.
            // Its state object comes from the caller as sidebarState, so the screen holds none
            // itself.
            Box {
                Box {
                    // The background painter is drawn first in this inner Box and fills it, scaled
                    // uniformly and cropped. The filter row and list are painted over it, and it
                    // is not handed to MailList itself.
                    Image(
                        painter = mailListBackground,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    Column {
                        // The highlight comes only from selectedFilterType. A tap is turned into
                        // ListAction.FilterAction and sent out, so the highlight moves only after
                        // the caller passes the new filter back in.
                        MailListFilter(
                            selectedFilterType = selectedFilterType,
                            filterBackgroundColor = filterBackgroundColor,
                            filterTextColor = filterTextColor,
                            filterSelectedBackgroundColor = filterSelectedBackgroundColor,
                            filterSelectedTextColor = filterSelectedTextColor,
                            filterBorderColor = filterBorderColor,
                            onFilterSelected = { filterType: MailFilter -> onUiEvent(ListAction.FilterAction(filterType)) },
                        )
                        Box {
                            // A refresh request from the list is sent as ListAction.Refresh and
                            // carries no data. The caller therefore decides what to reload. The
                            // progress strip and the empty view added after the list in this Box
                            // are drawn over it.
                            MailList(
                                mails = mails,
                                mailListItemHeight = mailListItemHeight,
                                mailListSenderColor = mailListSenderColor,
                                mailListSubjectColor = mailListSubjectColor,
                                mailListDividerBackground = mailListDividerBackground,
                                mailListSnippetColor = mailListSnippetColor,
                                mailListDateColor = mailListDateColor,
                                mailListUnreadColor = mailListUnreadColor,
                                mailListReadColor = mailListReadColor,
                                mailListUnreadMailIndicator = mailListUnreadMailIndicator,
                                mailListAttachmentColor = mailListAttachmentColor,
                                mailListStarColor = mailListStarColor,
                                mailListSelectedColor = mailListSelectedColor,
                                mailListCheckboxColor = mailListCheckboxColor,
                                mailListPressedColor = mailListPressedColor,
                                onRefresh = { onUiEvent(ListAction.Refresh) },
                            )
                            // Drawn after the list in the same Box, so this 5 dp strip lies across
                            // the top of the list at full width. FillBounds stretches progressBar
                            // to exactly that size whatever its own proportions, and the light
                            // neutral background shows wherever the painter is transparent. It is
                            // drawn in every state, because isLoading is not consulted here and
                            // goes only to the app bar.
                            Image(
                                painter = progressBar,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(5.dp)
                                    .background(NeutralColors.backgroundLight),
                                contentScale = ContentScale.FillBounds,
                            )

                            // An empty mails list shows MailListLoading, which fills the Box and
                            // is drawn last, covering the list and the progress strip. The choice
                            // depends only on the list size, so an empty folder and a list not yet
                            // loaded look the same here.
                            if (mails.isEmpty()) {
                                MailListLoading(
                                    modifier = Modifier.Companion.fillMaxSize(),
                                    mailListEmptyColor = mailListEmptyColor,
                                )
                            }
                        }
                    }
                }

                // The sidebar's ten click callbacks are ModalDrawerContent handlers wrapped in
                // remember keyed on onUiEvent. Each handler keeps its instance across
                // recompositions while the callback is unchanged and is rebuilt when a new
                // onUiEvent arrives, so it never forwards to a stale one. The visibility flags
                // isSidebarAccountsVisible, isSidebarFoldersVisible and isSidebarAddAccountVisible
                // set the initial expansion of accounts, system folders and user folders, in that
                // order. Gestures follow isSidebarGesturesEnabled, and the elevation is fixed at 0
                // dp.
                ModalDrawer(
                    drawerContent = {
                        Sidebar(
                            accounts = accounts,
                            systemFolders = systemFolders,
                            userFolders = userFolders,
                            initialAccountsExpanded = isSidebarAccountsVisible,
                            initialSystemFoldersExpanded = isSidebarFoldersVisible,
                            initialUserFoldersExpanded = isSidebarAddAccountVisible,
                            headerBackground = sidebarHeaderBackground,
                            headerPressedBackground = sidebarHeaderPressedBackground,
                            accountsHeaderText = sidebarHeaderTextColor,
                            folderHeaderTextSize = sidebarAccountNameColor,
                            accountTextSize = sidebarAccountAddressColor,
                            itemBackground = sidebarItemBackground,
                            itemPressedBackground = sidebarItemPressedBackground,
                            folderText = sidebarItemSelectedBackground,
                            sendersTextSize = sidebarItemTextColor,
                            subjectTextSize = sidebarItemSelectedTextColor,
                            dateTextSize = sidebarItemCountColor,
                            dividerBackground = sidebarDividerBackground,
                            inboxIcon = sidebarInboxIcon,
                            ruledLineIcon = sidebarRuledLineIcon,
                            draftIcon = sidebarDraftIcon,
                            sentIcon = sidebarSentIcon,
                            spamIcon = sidebarSpamIcon,
                            trashIcon = sidebarTrashIcon,
                            unreadSearchIcon = sidebarUnreadSearchIcon,
                            starredSearchIcon = sidebarStarredSearchIcon,
                            folderIcon = sidebarFolderIcon,
                            settingsIcon = sidebarSettingsIcon,
                            addIcon = sidebarAddIcon,
                            addAccountIcon = sidebarAddAccountIcon,
                            informationIcon = sidebarInformationIcon,
                            activeTint = sidebarInboxIconTint,
                            enabledTint = sidebarRuledLineIconTint,
                            archiveTint = sidebarDraftIconTint,
                            trashTint = sidebarSentIconTint,
                            bannerBackground = sidebarSpamIconTint,
                            bannerText = sidebarTrashIconTint,
                            unreadDotBackground = sidebarUnreadSearchIconTint,
                            unreadDotText = sidebarStarredSearchIconTint,
                            dotTint = sidebarFolderIconTint,
                            dotEmptyTint = sidebarSettingsIconTint,
                            filterTint = sidebarAddIconTint,
                            badgeBackground = sidebarAddAccountIconTint,
                            filterAccentTint = sidebarInformationIconTint,
                            dotSize = sidebarFooterBackgroundColor,
                            badgeSize = sidebarFooterTextColor,
                            filterPadding = sidebarVersionNameColor,
                            character = sidebarCharacter,
                            versionName = sidebarVersionName,
                            onClickAccount = remember(onUiEvent) { ModalDrawerContent.AccountSelectHandler(onUiEvent) },
                            onClickAddAccount = remember(onUiEvent) { ModalDrawerContent.ComposeActionHandler(onUiEvent) },
                            onClickFolder = remember(onUiEvent) { ModalDrawerContent.SystemFolderSelectHandler(onUiEvent) },
                            onClickEmptyFolder = remember(onUiEvent) { ModalDrawerContent.UserFolderSelectHandler(onUiEvent) },
                            onClickCreateFolder = remember(onUiEvent) { ModalDrawerContent.SearchActionHandler(onUiEvent) },
                            onClickSearch = remember(onUiEvent) { ModalDrawerContent.SettingsActionHandler(onUiEvent) },
                            onClickContact = remember(onUiEvent) { ModalDrawerContent.InboxActionHandler(onUiEvent) },
                            onClickInformation = remember(onUiEvent) { ModalDrawerContent.DraftActionHandler(onUiEvent) },
                            onClickSettings = remember(onUiEvent) { ModalDrawerContent.SpamActionHandler(onUiEvent) },
                            onClickThemeSettings = remember(onUiEvent) { ModalDrawerContent.SidebarActionHandler(onUiEvent) },
                        )
                    },
                    drawerState = sidebarState,
                    gesturesEnabled = isSidebarGesturesEnabled,
                    drawerElevation = 0.dp,
                )
            }
        }

        // Drawn last in the outer Box, this column sits over the top of the list layer. AppBar
        // shows the folder name and unread count from above plus the account name. It is marked
        // selected while isLoading is true, shows its icon per isHeaderAccountVisible, and reports
        // a click as ListAction.Done. The 6 dp gradient under it fades from translucent black to
        // fully transparent.
        Column {
            AppBar(
                titleColor = headerTitleColor,
                backgroundColor = headerBackgroundColor,
                highlightColor = headerCountColor,
                iconColor = headerAccountNameColor,
                folderName = folderName,
                count = unreadCount,
                accountName = currentAccountName,
                selected = isLoading,
                showIcon = isHeaderAccountVisible,
                onClick = { onUiEvent(ListAction.Done) },
            )
            // Shadow below the header
            Box(
                modifier = Modifier
                    .height(6.dp)
                    .fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color(0x30000000), Color(0x00000000)))),
            )
        }
    }
}
