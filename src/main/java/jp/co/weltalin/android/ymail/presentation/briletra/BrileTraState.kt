/*
 * The state is either idle or a Set that holds the account list and the highlight notification
 * data together.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import account.AccountModel
import app.recommend.BrileTraHighlightNotificationData

sealed interface BrileTraState {

    object IdleState : BrileTraState

    data class Set(
        val allYahooAccounts: List<AccountModel>,
        val highlightNotificationData: BrileTraHighlightNotificationData
    ) : BrileTraState
}
