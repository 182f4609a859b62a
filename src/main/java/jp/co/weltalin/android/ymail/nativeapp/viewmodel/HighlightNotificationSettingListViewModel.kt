/*
 * Saves a chosen highlight notification count for one account through the use case, inside a
 * coroutine in viewModelScope. The call returns at once and reports no result or failure. Clearing
 * the ViewModel cancels unfinished work. The dispatcher defaults to IO, but a caller may pass
 * another one.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import account.AccountModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import mail.browsing.HighlightNotificationUseCase

class HighlightNotificationSettingListViewModel(
    private val highlightNotificationUseCase: HighlightNotificationUseCase
) : ViewModel() {

    fun saveHighlightNotificationSize(
        account: AccountModel,
        size: Int,
        dispatcher: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    ) {
        viewModelScope.launch(dispatcher) {
            highlightNotificationUseCase.updateHighlightNotifications(
                account,
                size
            )
        }
    }
}
