/*
 * Defines the closed set of list actions, with singletons for plain commands and classes that
 * carry an account, folder or filter value.
 */
package app.listaction

import account.AccountId
import mail.list.MailFilter
import mail.model.FolderId

sealed class ListAction {
    /**
     * Each carried value is private, so outside code can tell these actions apart only by their
     * type.
     */
    class AccountAction(private val accountId: AccountId): ListAction()
    object Refresh: ListAction()
    object Clear: ListAction()
    object Reset: ListAction()
    class FolderAction(private val folderId: FolderId): ListAction()
    class FilterAction(private val filterType: MailFilter): ListAction()
    class FolderSelect(private val folderId: FolderId): ListAction()
    object Next: ListAction()
    object Previous: ListAction()
    object Done: ListAction()
    object Cancel: ListAction()
    object Dismiss: ListAction()
    object Retry: ListAction()
}
