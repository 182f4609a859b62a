package mail.detail

/**
 * ImapUidDateSyncInfo holds both the current and the previous value.
 */
enum class SyncState {
    SYNCING, SUCCEEDED, FAILED
}
