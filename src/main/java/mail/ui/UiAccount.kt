package mail.ui

import account.AccountId
import account.AccountModel

/**
 * An account as the mail list's drawer shows it: its name, address and unread count.
 */
data class UiAccount(
    val id: AccountId,
    val accountName: String,
    val displayName: String,
    val mailAddress: String,
    val unreadCount: Int,
    val isSelected: Boolean,
) {
    /**
     * The unread badge: none for no unread mail, "99+" from 100 on, as the notifications count.
     */
    val unreadCountLabel: String?
        get() = when {
            unreadCount <= 0 -> null
            unreadCount >= 100 -> "99+"
            else -> unreadCount.toString()
        }
}

fun toUiAccount(account: AccountModel, unreadCount: Int): UiAccount = UiAccount(
    id = account.accountId,
    accountName = account.accountName,
    displayName = account.displayAddress,
    mailAddress = account.mailAddress,
    unreadCount = unreadCount,
    isSelected = account.selected,
)
