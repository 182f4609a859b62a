/*
 * Wraps an activity as a no-argument function returning its ViewModelStore, read from the activity
 * at each call.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreGetter(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {

    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
