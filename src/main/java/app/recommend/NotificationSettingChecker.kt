/*
 * Reports notifications as enabled only when the feature state is active and all notifications are
 * enabled.
 */
package app.recommend

import app.setup.FeatureState

object NotificationSettingChecker {
    /**
     * 通知が有効かどうかを返す。
     */
    fun isEnabled(
        notificationState: FeatureState,
        areAllNotificationsEnabled: Boolean,
    ) = notificationState.isActive && areAllNotificationsEnabled
}
