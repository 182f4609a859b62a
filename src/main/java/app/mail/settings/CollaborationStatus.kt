package app.mail.settings

/**
 * State of the calendar collaboration shown in the settings, worked out from an account's
 * collaboration records.
 */
enum class CollaborationStatus {
    UNDEFINED,
    NOT_COLLABORATION,
    PROCESSING,
    REGISTERED,
    REGISTERED_MULTIPLE,
    UNREGISTERED,
    ALL_ERROR,
    PARTIAL_ERROR
}
