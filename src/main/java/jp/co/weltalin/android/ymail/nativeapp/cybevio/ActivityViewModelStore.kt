/*
 * On each call, returns the ViewModelStore of the activity that hosts the given fragment.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // This works only while the fragment is attached; otherwise requireActivity throws.
        val viewModelStore = this.fragment.requireActivity().viewModelStore
        return viewModelStore
    }
}
