/*
 * Does the same fire-and-forget save as the list variant, always on Dispatchers.IO.
 * saveHighlightNotificationSize returns at once while the use case updates the account's count
 * inside viewModelScope. Clearing the ViewModel cancels any unfinished update.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import account.AccountModel
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import mail.browsing.HighlightNotificationUseCase

class HighlightNotificationSettingViewModel(
    application: Application,
    private val highlightNotificationUseCase: HighlightNotificationUseCase
) : AndroidViewModel(application) {

    fun saveHighlightNotificationSize(account: AccountModel, size: Int) {
        viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            highlightNotificationUseCase.updateHighlightNotifications(
                account,
                size
            )
        }
    }
}
