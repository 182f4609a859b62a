/*
 * Drives the finish screen: close signals the view through the closed LiveData, and
 * excludeBrileTraFromDisplay asks the session handle to abort with the completion trigger, both
 * launched in viewModelScope on the given dispatcher.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.recommend.BrileTraTrigger
import app.session.SessionHandle

class BrileTraFinishViewModel(
    private val brileTraUseCase: SessionHandle,
) : ViewModel() {

    private val mutableClosed = MutableLiveData<Unit>()
    /**
     * distinctUntilChanged drops values equal to the last one, and Unit always equals Unit, so
     * only the first close call reaches observers.
     */
    val closed: LiveData<Unit> = mutableClosed.distinctUntilChanged()

    fun close(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            // setValue must run on the main thread, which the Main default satisfies.
            mutableClosed.value = Unit
        }
    }

    fun excludeBrileTraFromDisplay(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            brileTraUseCase.abort(BrileTraTrigger.COMPLETION)
        }
    }
}
