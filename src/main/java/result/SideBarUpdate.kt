package result

import app.account6.FolderModel

/**
 * A change of the sidebar that the message list's view model publishes after an operation. The
 * sidebar adapter applies it; only a Reload is reported back to the view model afterwards.
 */
sealed class SideBarUpdate {

    /** The unread total of the account named [accountName] is now [count]. */
    data class UnreadCount(val accountName: String, val count: Int) : SideBarUpdate()

    /** The current account's folders were loaded again and replace the sidebar's folders. */
    data class Reload(val folders: List<FolderModel>) : SideBarUpdate()
}
