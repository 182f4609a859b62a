/*
 * Holds small function objects that the sidebar receives as click callbacks. Each one wraps the
 * screen's onUiEvent and, when invoked, sends one fixed ListAction, carrying the account or folder
 * id for the three that take an argument.
 */
package app.ui.progress

import app.listaction.ListAction
import account.AccountId
import mail.model.FolderId

/**
 * Has no members of its own and serves as a namespace, so call sites write ModalDrawerContent.X.
 * The nested classes are not inner, and each holds nothing but the callback.
 */
class ModalDrawerContent {

    // Sidebar callbacks that forward their events to onUiEvent
    class AccountSelectHandler(private val onUiEvent: (ListAction) -> Unit) : (AccountId) -> Unit {
        override fun invoke(accountId: AccountId) {
            onUiEvent(ListAction.AccountAction(accountId))
        }
    }

    class SystemFolderSelectHandler(private val onUiEvent: (ListAction) -> Unit) : (FolderId) -> Unit {
        override fun invoke(folderId: FolderId) {
            onUiEvent(ListAction.FolderSelect(folderId))
        }
    }

    class UserFolderSelectHandler(private val onUiEvent: (ListAction) -> Unit) : (FolderId) -> Unit {
        /**
         * Takes the same FolderId type as SystemFolderSelectHandler but sends FolderAction instead
         * of FolderSelect. The two sidebar folder callbacks therefore reach the list as different
         * actions.
         */
        override fun invoke(folderId: FolderId) {
            onUiEvent(ListAction.FolderAction(folderId))
        }
    }

    class ComposeActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Retry)
        }
    }

    class SearchActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Reset)
        }
    }

    class SettingsActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Cancel)
        }
    }

    class InboxActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Dismiss)
        }
    }

    class DraftActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Next)
        }
    }

    class SpamActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Previous)
        }
    }

    class SidebarActionHandler(private val onUiEvent: (ListAction) -> Unit) : () -> Unit {
        override fun invoke() {
            onUiEvent(ListAction.Clear)
        }
    }
}
