/*
 * Lays out the mail list start screen by passing its parameters, mostly unchanged, to
 * MailListScreen, and it adds no state or logic of its own. A few arguments are derived on the
 * way. The drawer's open flag is read from drawerState and passed next to the state itself and to
 * isDrawerOpen. The folders list is split by excludeUserFolders and onlyUserFolders, the list item
 * height is turned from a Float into dp, and the fragment is wrapped in a ResultHandler. A fixed
 * false takes the sixth position.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import app.ui.common.DrawerState
import app.ui.mail.MailListItem
import app.ui.progress.MailListScreen
import mail.list.MailFilter
import mail.ui.UiAccount
import mail.ui.UiFolder
import mail.ui.excludeUserFolders
import mail.ui.onlyUserFolders

/**
 * The start screen of a signed-in user: the mail list with its drawer, drawn in the theme of the
 * selected account while the message list activity opens. The arguments reach [MailListScreen]
 * in its own order; any action on it goes to [ResultHandler].
 */
@Composable
fun StartContent(
    drawerState: DrawerState, isSyncing: Boolean, isPremiumUser: Boolean, isTutorialShown: Boolean, isDrawerOpen: Boolean,
    headerIcon: Painter, headerBackgroundColor: Color, headerContentColor: Color,
    drawerBackgroundColor: Color, drawerContentColor: Color, drawerSubContentColor: Color, drawerDividerColor: Color,
    accountIcon: Painter, addAccountIcon: Painter, accountTextStyle: Color?, accountNameColor: Color, mailAddressColor: Color,
    settingsIcon: Painter, helpIcon: Painter, premiumBadge: Painter?,
    premiumTextColor: Color, premiumBackgroundColor: Color, premiumBorderColor: Color,
    drawerHeaderBackground: Painter, inboxIcon: Painter, sentIcon: Painter, draftIcon: Painter, spamIcon: Painter, trashIcon: Painter,
    archiveIcon: Painter, unreadIcon: Painter, flaggedIcon: Painter, attachmentIcon: Painter, starredIcon: Painter,
    folderIcon: Painter, folderAddIcon: Painter, folderEditIcon: Painter, folderTextStyle: Color?, folderTextColor: Color,
    inboxTextStyle: Color?, sentTextStyle: Color?, draftTextStyle: Color?, spamTextStyle: Color?, trashTextStyle: Color?,
    archiveTextStyle: Color?, unreadTextStyle: Color?, flaggedTextStyle: Color?, attachmentTextStyle: Color?,
    starredTextStyle: Color?, customFolderTextStyle: Color?,
    unreadCountColor: Color, unreadCountBackgroundColor: Color, selectedFolderBackgroundColor: Color,
    searchIcon: Painter, displayName: String, mailFilter: MailFilter,
    toolbarBackgroundColor: Color, toolbarContentColor: Color, statusBarColor: Color, navigationBarColor: Color,
    listBackgroundColor: Color, mailListItemHeight: Float, listDividerColor: Color, listTextColor: Color, emptyListImage: Painter,
    subjectTextColor: Color, senderTextColor: Color, dateTextColor: Color, snippetTextColor: Color,
    attachmentMarkIcon: Painter, flagMarkIcon: Painter,
    selectedItemBackgroundColor: Color, readItemBackgroundColor: Color, unreadMarkColor: Color, accentColor: Color,
    fabBackgroundColor: Color, fabContentColor: Color,
    composeIcon: Painter, refreshIcon: Painter, menuIcon: Painter, sortIcon: Painter, filterIcon: Painter, closeIcon: Painter,
    accounts: List<UiAccount>, folders: List<UiFolder>, drawerItems: List<MailListItem>, selectedFolder: UiFolder?,
    selectedAccount: UiAccount?,
    fragment: StartFragment,
) {
    // Every argument is positional, so this list must follow MailListScreen's parameter order
    // exactly. Many neighbouring parameters share a type, as in the long Color and Painter runs,
    // so a swap still compiles and shows up only as wrong colours or icons on screen. The same
    // folders list is passed twice, filtered two ways, and both displayName and the selected
    // account's name are passed, each to its own parameter. Example: a mailListItemHeight of 72f
    // arrives as 72.dp.
    MailListScreen(
        Modifier, drawerState.isOpen, isSyncing, isPremiumUser, isTutorialShown, false, drawerState, isDrawerOpen,
        accounts, excludeUserFolders(folders), onlyUserFolders(folders), drawerItems, selectedFolder,
        // A null selected account shows an empty name.
        selectedAccount?.displayName ?: "",
        headerIcon, headerBackgroundColor, headerContentColor,
        drawerBackgroundColor, drawerContentColor, drawerSubContentColor, drawerDividerColor,
        accountIcon, addAccountIcon, accountTextStyle, accountNameColor, mailAddressColor,
        settingsIcon, helpIcon, premiumBadge,
        premiumTextColor, premiumBackgroundColor, premiumBorderColor,
        drawerHeaderBackground, inboxIcon, sentIcon, draftIcon, spamIcon, trashIcon,
        archiveIcon, unreadIcon, flaggedIcon, attachmentIcon, starredIcon,
        folderIcon, folderAddIcon, folderEditIcon, folderTextStyle, folderTextColor,
        inboxTextStyle, sentTextStyle, draftTextStyle, spamTextStyle, trashTextStyle,
        archiveTextStyle, unreadTextStyle, flaggedTextStyle, attachmentTextStyle,
        starredTextStyle, customFolderTextStyle,
        unreadCountColor, unreadCountBackgroundColor, selectedFolderBackgroundColor,
        searchIcon, displayName, mailFilter,
        toolbarBackgroundColor, toolbarContentColor, statusBarColor, navigationBarColor,
        listBackgroundColor, mailListItemHeight.dp, listDividerColor, listTextColor, emptyListImage,
        subjectTextColor, senderTextColor, dateTextColor, snippetTextColor,
        attachmentMarkIcon, flagMarkIcon,
        selectedItemBackgroundColor, readItemBackgroundColor, unreadMarkColor, accentColor,
        fabBackgroundColor, fabContentColor,
        composeIcon, refreshIcon, menuIcon, sortIcon, filterIcon, closeIcon,
        ResultHandler(fragment),
    )
}
