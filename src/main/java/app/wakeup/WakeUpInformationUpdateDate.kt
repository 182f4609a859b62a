package app.wakeup

/**
 *  Update date of Notification Information.
 */
data class WakeUpInformationUpdateDate(val timeInMillis: Long)
