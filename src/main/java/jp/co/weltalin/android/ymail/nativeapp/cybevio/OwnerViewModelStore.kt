/*
 * Returns the ViewModelStore of a lazily resolved owner; the owner is first resolved when this is
 * first called.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStore(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
