package app.mail.settings

/**
 * Where a launch intent of the mail list came from, read from its "extra_launch" value: a push
 * notification, the calendar collaboration, a reminder, or none of them.
 */
enum class CollaborationIntentType {
    NONE,
    PUSH,
    CALENDAR,
    REMINDER
}
