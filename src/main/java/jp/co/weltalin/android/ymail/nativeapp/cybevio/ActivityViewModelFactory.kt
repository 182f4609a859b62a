/*
 * On each call, returns the default ViewModelProvider.Factory of the activity that hosts the given
 * fragment.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The factory is resolved per call rather than at construction, so the fragment must be
        // attached or requireActivity throws.
        val defaultViewModelProviderFactory = this.fragment.requireActivity().defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
