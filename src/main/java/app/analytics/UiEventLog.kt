package app.analytics

/**
 * One event log a screen's view model hands to its screen, which sends it through the Tracker:
 * category and action name the event, name and value are the label and number sent with it.
 */
data class UiEventLog(
    val category: String,
    val action: String,
    val name: String?,
    val value: Int?,
    val isInteraction: Boolean
)
