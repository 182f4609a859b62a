/*
 * Represents what to do with remote notification data: skip it, report failure, or post a Notify
 * carrying a resolved LaunchType. Notify can only be constructed inside its module.
 */
package app.rule

import app.launch.LaunchType

sealed class RemoteNotificationAction {

    object Ignore : RemoteNotificationAction()

    object Failure : RemoteNotificationAction()

    @ConsistentCopyVisibility
    data class Notify internal constructor(
        val title: String,
        val summary: String,
        val normalImageUrl: String?,
        val largeImageUrl: String?,
        val launchType: LaunchType,
        val logName: String?,
    ) : RemoteNotificationAction()
}
