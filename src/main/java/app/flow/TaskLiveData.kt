/*
 * A MediatorLiveData that unregisters its sync action and account name from the CallbackRegistry
 * singleton each time it becomes active.
 */
package app.flow

import androidx.lifecycle.MediatorLiveData
import app.request.CallbackRegistry
import sync.listener.ActionListener

class TaskLiveData<T>(private val taskName: ActionListener.SyncAction,private val accountName: String) : MediatorLiveData<T>() {
    override fun onActive() {
        super.onActive()
        val callbackRegistry = CallbackRegistry.getInstance()
        callbackRegistry.unregisterRequest(taskName,accountName)
    }
}
