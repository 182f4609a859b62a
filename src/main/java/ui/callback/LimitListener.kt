/*
 * Callback for showing limit text for an action and hiding it.
 */
package ui.callback

import app.model.EmergencyInfo

interface LimitListener {

    fun showLimit(
        action: EmergencyInfo,
        limitText: String
    )

    fun hideLimit(
        action: EmergencyInfo
    )
}
