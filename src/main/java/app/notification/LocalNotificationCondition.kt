/*
 * Lists the condition values a local notification can carry.
 */
package app.notification

enum class LocalNotificationCondition {
    UNDEFINED,
    THEME_ENABLED,
    THEME_DISABLED,
    NOT_BOOT_AND_UNREAD_AVAILABLE,
    ALREADY_BOOT_OR_UNREAD_UNAVAILABLE,
    IMAP_NOT_USE
}
