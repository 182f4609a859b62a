package sync

/**
 * Why loading mail from the server failed, as the mail screens report it to the user.
 */
enum class SyncErrorType {
    SYNC_ERROR,
    MAINTENANCE,
    SYNC_OFFLINE,
    NON_EXISTENT_FOLDER
}
