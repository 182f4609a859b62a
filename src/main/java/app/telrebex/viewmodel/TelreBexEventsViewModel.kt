/*
 * Holds public LiveData fields that any holder can set and observe. The Unit-typed fields carry no
 * data, so only the fact that a value was set matters; the others carry a progress pair, a
 * duration, text values and an enabled flag.
 */
package app.telrebex.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class TelreBexEventsViewModel: ViewModel() {

    val progress = MutableLiveData<Pair<Long, Long>>()
    val dataRefreshEvent = MutableLiveData<Unit>()
    val duration = MutableLiveData<Long>()
    val dismissEvent = MutableLiveData<Unit>()
    val message = MutableLiveData<String>()
    val retryEvent = MutableLiveData<Unit>()
    val title = MutableLiveData<String>()
    val showDialogEvent = MutableLiveData<Unit>()
    val backEvent = MutableLiveData<Unit>()
    val label = MutableLiveData<String>()
    val openWebEvent = MutableLiveData<Unit>()
    val completedEvent = MutableLiveData<Unit>()
    val cancelEvent = MutableLiveData<Unit>()
    /**
     * Starts as false, so an observer gets a value at once; every other field starts empty.
     */
    val enabled = MutableLiveData<Boolean>(false)
    val reloadEvent = MutableLiveData<Unit>()
    val showErrorEvent = MutableLiveData<Unit>()
    val clickEvent = MutableLiveData<Unit>()

}
