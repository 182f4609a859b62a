/*
 * Holds raw, unvalidated notification fields as read from the remote data; any text field may be
 * null or empty.
 */
package app.rule

data class RemoteNotificationContent(
    val title: String?,
    val summary: String?,
    val normalImageUrl: String?,
    val largeImageUrl: String?,
    val launchType: String?,
    val launchScreen: String?,
    val launchUrl: String?,
    val launchAllowedUrl: List<String>,
    val logName: String?,
)
