package jp

import androidx.lifecycle.i0_2

/**
 * Wraps v in a new Event so its content can be taken only once.
 */
fun <T> i0_2<Event<T>>.postValue(v: T) {
    n(Event(v))
}

fun <T> i0_2<Event<LoadState<T>>>.postLoading() {
    postValue(LoadState.loading())
}

fun <T> i0_2<Event<LoadState<T>>>.postSuccess(v: T) {
    postValue(LoadState.success(v))
}

fun <T> i0_2<Event<LoadState<T>>>.postError(v: Throwable) {
    postValue(LoadState.error(v))
}
