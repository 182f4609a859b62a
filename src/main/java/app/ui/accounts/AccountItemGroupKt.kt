/*
 * Adds an accounts section to a lazy list: a header framed by dividers, one row per account, and a
 * closing add-account row. The expanded flag controls whether the non-selected account rows and
 * the add-account row are visible. The selected account's row is shown in both states, so a
 * collapsed group still shows the active account. Clicks go to the caller's callbacks, and account
 * rows pass their own id.
 */
package app.ui.accounts

import account.AccountId
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import app.ui.common.HorizontalDivider
import mail.ui.UiAccount
import sidebar.SidebarExpandableHeaderItem

/**
 * The function keeps no state of its own. The caller must hold expanded and flip it from
 * onClickHeader. All colors and painters are passed through unchanged to the row composables.
 */
internal fun LazyListScope.accountItemGroup(
    accounts: List<UiAccount>,
    headerBackground: Painter,
    headerPressedBackground: Painter,
    headerIconColor: Color?,
    headerTextColor: Color,
    itemTextColor: Color,
    itemBackground: Painter,
    itemPressedBackground: Painter,
    unreadImageBackground: Painter?,
    unreadTextColor: Color,
    selectedTextColor: Color,
    selectedIconColor: Color,
    dividerBackground: Painter,
    addAccountIcon: Painter,
    addAccountIconColor: Color?,
    expanded: Boolean,
    onClickHeader: () -> Unit,
    onClickAccount: (AccountId) -> Unit,
    onClickAddAccount: () -> Unit,
) {
    // The header and both of its dividers sit in one list item, so they scroll and recompose
    // together.
    item {
        Column {
            HorizontalDivider(background = dividerBackground)
            SidebarExpandableHeaderItem(
                title = "アカウント",
                background = headerBackground,
                pressedBackground = headerPressedBackground,
                textColor = headerTextColor,
                icon = headerIconColor,
                expanded = expanded,
                onClick = onClickHeader,
            )
            HorizontalDivider(background = dividerBackground)
        }
    }

    // Each row is keyed by its account id, so a row's state and animation stay with the same
    // account when the list changes order. Ids must be unique because Compose rejects duplicate
    // keys within one list.
    items(
        count = accounts.size,
        key = { accounts[it].id.value },
    ) {
        val account = accounts[it]
        // The selected account is always shown; the others only while the group is expanded.
        if (account.isSelected) {
            Column {
                // The selected row is marked deletable only when there are at least two accounts.
                // With a single account, deletable is false.
                SelectedAccountItem(
                    displayName = account.displayName,
                    unreadCount = account.unreadCountLabel,
                    deletable = accounts.size >= 2,
                    textColor = itemTextColor,
                    background = itemBackground,
                    pressedBackground = itemPressedBackground,
                    unreadImageBackground = unreadImageBackground,
                    unreadTextColor = unreadTextColor,
                    selectedTextColor = selectedTextColor,
                    selectedIconColor = selectedIconColor,
                    onClick = { onClickAccount(account.id) },
                )

                HorizontalDivider(background = dividerBackground)
            }
        } else {
            // A hidden row stays in the list as an item but shrinks to zero height. It grows back
            // when expanded turns true.
            AnimatedVisibility(
                visible = expanded,
                enter = expandVertically(),
                exit = shrinkVertically(),
            ) {
                Column {
                    AccountItem(
                        displayName = account.displayName,
                        unreadCount = account.unreadCountLabel,
                        textColor = itemTextColor,
                        background = itemBackground,
                        pressedBackground = itemPressedBackground,
                        unreadImageBackground = unreadImageBackground,
                        unreadTextColor = unreadTextColor,
                        selectedTextColor = selectedTextColor,
                        selectedIconColor = selectedIconColor,
                        onClick = { onClickAccount(account.id) },
                    )
                    // The divider sits inside the animated block, so it hides and shows together
                    // with its row.
                    HorizontalDivider(background = dividerBackground)
                }
            }
        }
    }

    // This row follows the same expanded flag as the other account rows, so the add-account entry
    // appears only while the group is open.
    item {
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically(),
        ) {
            Column {
                AddAccountItem(
                    icon = addAccountIcon,
                    iconColor = addAccountIconColor,
                    textColor = itemTextColor,
                    background = itemBackground,
                    pressedBackground = itemPressedBackground,
                    onClick = onClickAddAccount,
                )
                HorizontalDivider(background = dividerBackground)
            }
        }
    }
}
