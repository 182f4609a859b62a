/*
 * Describes one local notification; only text is a var, so it is the only field that can change
 * after creation.
 */
package app.notification

data class LocalNotificationContent(
    val id: String,
    val title: String,
    var text: String,
    val unreadDisplay: Boolean,
    val iconImageUrl: String?,
    val largeImageUrl: String?,
    val screenName: String?,
    val url: String?,
    val condition: LocalNotificationCondition?
)
