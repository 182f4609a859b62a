/*
 * Models the incentive UI state: optional titles, icons and a re-pop flag, or nothing.
 */
package ui.incentive

sealed interface IncentiveContent {
    data class Content(
        val cognitionTitle: String?,
        val steadyTitle: String?,
        val uiIncentiveIcons: UiIncentiveIcons,
        val isRePop: Boolean,
    ) : IncentiveContent

    object NoContent : IncentiveContent
}
