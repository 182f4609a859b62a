package app.analytics

/**
 * One event log a view model hands to its screen, which sends it through Tracker.sendEventLog.
 */
data class UiEventLog(
    val category: String,
    val action: String,
    val name: String?,
    val value: Int?,
    val isInteraction: Boolean
)
