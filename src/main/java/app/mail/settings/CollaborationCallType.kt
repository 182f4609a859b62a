package app.mail.settings

/**
 * Where a collaboration registration was started from; the settings screen passes it with the
 * registration request and reads it back from the result to decide whether to show the start
 * dialog.
 */
enum class CollaborationCallType {
    FROM_COLLABORATION_REGISTER_DIALOG
}
