package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily resolved owner. */
class ViewModelStoreLookup(
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // The owner resolves once, but its store is read on every call.
        return ownerProducer.value.viewModelStore
    }
}
