/*
 * Account-switching states; every state except IDLE counts as active through isActive.
 */
package app.viewmodel.names

import java.io.Serializable

/**
 * States for switching between accounts.
 */
enum class SwitchState: Serializable {
    IDLE,
    TRANSITIONING,
    CHANGE_OTHER_IMAP,
    CHANGE_OTHER_YAHOO,
    ;

    val isActive: Boolean
        get() = this != IDLE
}
