/*
 * Records one account folder's sync state and, optionally, the state it replaced.
 */
package mail.detail

data class ImapUidDateSyncInfo(
    val accountId: Long,
    val folderId: String,
    val state: SyncState,
    val previousState: SyncState? = null
    )
