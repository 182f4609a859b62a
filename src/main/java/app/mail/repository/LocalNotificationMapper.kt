/*
 * Maps the local-notification response into two lists with one entry per notification in the same
 * order: display content and scheduling settings.
 */
package app.mail.repository

import app.notification.LocalNotificationCondition
import app.notification.LocalNotificationContent
import app.notification.LocalNotificationSetting
import app.notification.TargetUserModel
import jp.co.weltalin.android.infrastructure.models.LocalNotificationResult

/**
 * Matching is exact and case-sensitive; any other string becomes UNDEFINED.
 */
fun String.toNotificationCondition() = when (this) {
    "IMAP_NOT_USE" -> LocalNotificationCondition.IMAP_NOT_USE
    "NOT_BOOT_AND_UNREAD_AVAILABLE" -> LocalNotificationCondition.NOT_BOOT_AND_UNREAD_AVAILABLE
    "THEME_DISABLED" -> LocalNotificationCondition.THEME_DISABLED
    "ALREADY_BOOT_OR_UNREAD_UNAVAILABLE" ->
        LocalNotificationCondition.ALREADY_BOOT_OR_UNREAD_UNAVAILABLE
    "THEME_ENABLED" -> LocalNotificationCondition.THEME_ENABLED
    else -> LocalNotificationCondition.UNDEFINED
}

fun LocalNotificationResult.toLocalNotificationModels(): List<LocalNotificationContent> {
    // A missing list yields an empty result. A missing unread flag becomes false, while a missing
    // condition stays null rather than UNDEFINED.
    return localNotificationDataList?.map {
        LocalNotificationContent(
            it.id,
            it.title,
            it.text,
            it.unreadDisplay ?: false,
            it.iconImageUrl,
            it.largeImageUrl,
            it.screenName,
            it.url,
            it.condition?.toNotificationCondition()
        )
    } ?: emptyList()
}

fun LocalNotificationResult.toLocalNotificationSummaries(): List<LocalNotificationSetting> {
    // Every setting gets a TargetUserModel built from the result-level target, or null for all of
    // them when that target is absent.
    return localNotificationDataList?.map {
        LocalNotificationSetting(
            it.id,
            it.enable,
            it.daysAfter,
            it.hour,
            // The target user belongs to the whole result, not to each notification
            target?.run {
                TargetUserModel(
                    minAppVer,
                    maxAppVer,
                    minOsVer,
                    maxOsVer
                )
            }
        )
    } ?: emptyList()
}
