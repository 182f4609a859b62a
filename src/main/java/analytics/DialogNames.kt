package analytics

/**
 * The names under which dialogs are sent in event logs.
 */
sealed class DialogNames(val value: String) {

    /** The dialog that turns the new-mail notification of an account off. */
    object NotificationOff : DialogNames("notification_off_dialog")
}
