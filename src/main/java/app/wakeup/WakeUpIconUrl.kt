package app.wakeup

import java.io.Serializable

/**
 *  Icon URL of Notification.
 */
data class WakeUpIconUrl(val value: String) : Serializable
