/*
 * Supplies the CreationExtras for a ViewModel lookup, preferring the caller's producer and
 * otherwise the host activity's defaults.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val fragment: Fragment) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val it = this.extrasProducer
        // The activity defaults are used only when no producer was given; requireActivity throws
        // IllegalStateException if the fragment is detached.
        return it?.invoke() ?: this.fragment.requireActivity().defaultViewModelCreationExtras
    }
}
