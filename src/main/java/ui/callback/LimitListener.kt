package ui.callback

import ui.limit.LimitAction

/**
 * Implementations get the action plus its text to show, and hideLimit identifies the limit by
 * action alone.
 */
interface LimitListener {

    fun showLimit(
        action: LimitAction,
        limitText: String
    )

    fun hideLimit(
        action: LimitAction
    )
}
