package app.wakeup

import java.io.Serializable

/**
 *  Text of Notification.
 */
data class WakeUpText(val value: String) : Serializable {

    /**
     * Returns the bare text so the format types can use it as a String.format pattern.
     */
    override fun toString(): String {
        return value
    }
}
