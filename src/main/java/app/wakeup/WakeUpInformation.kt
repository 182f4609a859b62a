package app.wakeup

/**
 *  Information of Notification.
 */
data class WakeUpInformation(val notifications: List<WakeUpNotification>,
                             val intervalDays: IntervalDays,
                             val updateDate: WakeUpInformationUpdateDate,
                             val unsupported: UnsupportedInfo) {
    /**
     * Rotates the list to begin at startNumber: size 4 and start 1 give items 1, 2, 3, 0. A start
     * of zero or past the end keeps the order.
     */
    fun rotateNotifications(startNumber: WakeUpContentNumber): List<WakeUpNotification> {
        return when {
            startNumber.value == 0 -> notifications
            startNumber.value >= notifications.size -> notifications
            else -> {
                notifications.subList(startNumber.value, notifications.size) + notifications.subList(0, startNumber.value)
            }
        }
    }
}
