package jp.co.weltalin.android.ymail.presentation.notificationsetting

/**
 * All states are singleton objects, so observers can compare them by identity.
 */
sealed class NotificationSettingState {
    /**
     * - account notification is disabled
     *
     * For SDK_INT >= 26:
     * - system notification is enabled
     */
    object DisabledState : NotificationSettingState()

    /**
     * - account notification is being enabling
     */
    object EnablingState : NotificationSettingState()

    /**
     * - account notification is enabled
     *
     * For SDK_INT >= 26:
     * - system notification is enabled
     */
    object EnabledState : NotificationSettingState()

    /**
     * No branch of updateNotificationSettingState produces this state.
     */
    object PendingState : NotificationSettingState()

    /**
     * For SDK_INT >= 26
     * - system notification is disabled
     */
    object SystemDisabledState : NotificationSettingState()

    object UpdatingState : NotificationSettingState()
}
