/*
 * Converts an incentive result into UI content, attaching icons that were built separately.
 */
package ui.incentive

import app.incentive.IncentiveResult

internal fun IncentiveResult.toContent(uiIncentiveIcons: UiIncentiveIcons): IncentiveContent =
    when (this) {
        is IncentiveResult.EmptyResult -> IncentiveContent.NoContent
        is IncentiveResult.Content -> {
            // A missing cognition entry gives a null title and isRePop false; a missing steady
            // entry only nulls its title.
            IncentiveContent.Content(
                cognitionTitle = this.cognition?.title,
                steadyTitle = this.steady?.title,
                uiIncentiveIcons = uiIncentiveIcons,
                isRePop = this.cognition?.isRePop ?: false,
            )
        }
    }
