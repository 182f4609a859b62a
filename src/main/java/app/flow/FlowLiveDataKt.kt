/*
 * Wraps a Flow as a TaskLiveData tied to a sync action and account name, passing on every value
 * the flow's LiveData emits.
 */
@file:JvmName("AsLiveData")

package app.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.Flow
import sync.listener.ActionListener

fun <T> asLiveData(flow: Flow<T>, taskName: ActionListener.SyncAction,accountName: String): LiveData<T> {
    val result = TaskLiveData<T>(taskName,accountName)
    result.addSource(flow.asLiveData()) {
        result.value = it
    }
    return result
}
