package jp.co.weltalin.android.ymail.presentation.messagelist

import androidx.lifecycle.MutableLiveData
import app.ui.progress.ProgressEvent
import javax.inject.Inject
import mail.browsing.FunctionAppealUseCase

/**
 * Holds what the message list view model reads and publishes: the use case that decides the
 * all-read appeal, and the banner state the list observes (one event per load).
 */
class MessageListFlowProvider @Inject constructor(
    val functionAppealUseCase: FunctionAppealUseCase
) {
    val bannerInfoState = MutableLiveData<ProgressEvent>()
}
