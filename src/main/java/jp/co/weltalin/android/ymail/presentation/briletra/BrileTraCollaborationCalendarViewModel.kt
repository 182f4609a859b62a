/*
 * Exposes HTML as observable LiveData: loadHtml launches a coroutine in viewModelScope that takes
 * the first value of the handle's labels flow and publishes it, so observers get nothing until
 * that first value arrives.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.session.SessionHandle

class BrileTraCollaborationCalendarViewModel(
    private val brileTraUseCase: SessionHandle,
) : ViewModel() {

    private val mutableHtml = MutableLiveData<String?>()
    val html: LiveData<String?> = mutableHtml

    fun loadHtml(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            // first() suspends until labels emits once, then stops collecting, so later emissions
            // are ignored unless loadHtml runs again.
            val html = brileTraUseCase.labels.first()
            mutableHtml.value = html
        }
    }
}
