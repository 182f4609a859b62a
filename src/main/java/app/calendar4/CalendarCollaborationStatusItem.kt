/*
 * Enabled only when isDataDiscovery is true and statusInt, with null read as 0, maps to
 * ToggleState.ENABLED.
 */
package app.calendar4

import app.folder.ToggleState

data class CalendarCollaborationStatusItem(
    private val statusInt: Int?,
    private val isDataDiscovery: Boolean
) {
    val isEnabled: Boolean
        get() = isDataDiscovery && ToggleState.ENABLED == status

    private val status: ToggleState?
        get() = ToggleState.fromNumber(statusInt ?: 0)
}
