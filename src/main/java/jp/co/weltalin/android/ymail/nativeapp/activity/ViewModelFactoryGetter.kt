/*
 * Wraps an activity as a no-argument function that returns its default ViewModel factory, read
 * from the activity on each call.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryGetter(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {

    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
