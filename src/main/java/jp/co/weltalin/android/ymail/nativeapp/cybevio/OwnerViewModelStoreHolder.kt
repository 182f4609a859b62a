/*
 * Resolves the lazy owner on its first call and returns that owner's ViewModelStore, reusing the
 * same owner on later calls.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreHolder(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
