/*
 * Gives the view an HTML string and a one-shot later signal. loadHtml puts the first value of the
 * session's subtitles flow into html, waiting until one arrives, and later releases the session
 * before posting the later signal. Both run in viewModelScope on the given dispatcher, Main by
 * default.
 */
package jp.co.weltalin.android.ymail.presentation.briletra

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.session.SessionHandle

/**
 * スマートカテゴリ
 */
class BrileTraSmartCategoryViewModel(
    private val useCase: SessionHandle
): ViewModel() {

    private val mutableHtml = MutableLiveData<String>()
    val html: LiveData<String> = mutableHtml
    private val mutableLater = MutableLiveData<Unit>()
    /**
     * Unit always equals Unit, so distinctUntilChanged passes on only the first post.
     */
    val later = mutableLater.distinctUntilChanged()

    fun later(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            useCase.release()
            mutableLater.value = Unit
        }
    }

    fun loadHtml(dispatcher: CoroutineDispatcher = Dispatchers.Main) {
        viewModelScope.launch(dispatcher) {
            mutableHtml.value = useCase.subtitles.first()
        }
    }
}
