/*
 * Holds an enable flag, a day offset, an hour and an optional target filter for one id.
 */
package app.notification

data class LocalNotificationSetting(
    val id: String,
    val enable: Boolean,
    val daysAfter: Int,
    val hour: Int,
    val target: TargetUserModel?
)
