/*
 * Turns step-one button clicks into next or end signals. When the view is created with features
 * enabled, it also aborts the session with the COMPLETION trigger. Both signals carry Unit through
 * distinctUntilChanged, so each reaches an observer at most once.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recommend.BrileTraStatusList
import app.recommend.BrileTraTrigger
import app.session.SessionHandle

class BrileTraStepOneViewModel(
    private val useCase: SessionHandle
) : ViewModel() {

    private val mutableEnd = MutableLiveData<Unit>()
    val end = mutableEnd.distinctUntilChanged()

    private val mutableNext = MutableLiveData<Unit>()
    val next = mutableNext.distinctUntilChanged()

    fun onButtonClick(buttonType: StepOneButtonType) {
        when(buttonType) {
            StepOneButtonType.ConfirmButton -> {
                mutableNext.value = Unit
            }
            StepOneButtonType.CancelButton -> {
                mutableEnd.value = Unit
            }
        }
    }

    /**
     * Posts to next, not end, from a coroutine on the given dispatcher, Main by default.
     */
    fun end(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            mutableNext.value = Unit
        }
    }

    fun onViewCreated(
        statusList: BrileTraStatusList,
        dispatcher: CoroutineDispatcher = Dispatchers.Main
    ) {
        viewModelScope.launch(dispatcher) {
            // Without enabled features nothing is aborted here; this is the same check that picks
            // ConfirmButton.
            if(statusList.isEnabledForAvailableFeatures()) {
                useCase.abort(BrileTraTrigger.COMPLETION)
            }
        }
    }
}
