/*
 * Builds DynamicThemeViewModel instances for ViewModelProvider, giving each one a new
 * ContextThemeWrapper made from the application context and the supplied wrapper's theme.
 */
package app.telrebex.viewmodel

import android.view.ContextThemeWrapper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables

class DynamicThemeViewModelFactory(
    private val contextThemeWrapper: ContextThemeWrapper,
    private val themeResourceManager: ThemeDrawables
) : ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype, such as ViewModel itself; any unrelated class
        // throws IllegalArgumentException naming that class.
        if (modelClass.isAssignableFrom(DynamicThemeViewModel::class.java)) {
            return DynamicThemeViewModel(ContextThemeWrapper(contextThemeWrapper.applicationContext, contextThemeWrapper.theme), themeResourceManager) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
    }
}
