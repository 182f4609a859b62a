/*
 * Shortcuts that post to MutableLiveData. The LoadState helpers pass a bare LoadState, so the call
 * resolves to the first extension, which wraps it in a new Event.
 */
package jp

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<Event<T>>.postValue(v: T) {
    postValue(Event(v))
}

fun <T> MutableLiveData<Event<LoadState<T>>>.postLoading() {
    postValue(LoadState.loading())
}

fun <T> MutableLiveData<Event<LoadState<T>>>.postSuccess(v: T) {
    postValue(LoadState.success(v))
}

fun <T> MutableLiveData<Event<LoadState<T>>>.postError(v: Throwable) {
    postValue(LoadState.error(v))
}
