package jp.co.weltalin.android.ymail.presentation.messagelist

import account.AccountModel
import android.app.Application
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.appeal.AllReadAppealDisplay
import app.ui.progress.ProgressEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class MessageListMainViewModel @Inject internal constructor(
    application: Application,
    val flowProvider: MessageListFlowProvider,
    val handle: SavedStateHandle
) : AndroidViewModel(application) {
    /**
     * Publishes exactly one banner event per call. It publishes Dismiss when skipped, when the
     * appeal is Hidden, or when loading fails, and Show with the inbox value otherwise.
     */
    fun loadAllReadAppealData(skipAllReadAppeal: Boolean, account: AccountModel) {
        viewModelScope.launch {
            flowProvider.bannerInfoState.setValue(
                try {
                    if (skipAllReadAppeal) {
                        ProgressEvent.Dismiss
                    } else {
                        // first() reads only the current appeal type, so later changes are not
                        // followed until the next call.
                        val allReadAppealState = flowProvider.functionAppealUseCase.loadAllReadAppealType(
                            account
                        ).first()
                        when (allReadAppealState) {
                            is AllReadAppealDisplay.Show -> ProgressEvent.Show(allReadAppealState.inbox)
                            is AllReadAppealDisplay.Hidden -> ProgressEvent.Dismiss
                        }
                    }
                } catch (exception: Exception) {
                    // Any failure while loading hides the banner instead of ending the coroutine
                    // with an error.
                    ProgressEvent.Dismiss
                }
            )
        }
    }
}
