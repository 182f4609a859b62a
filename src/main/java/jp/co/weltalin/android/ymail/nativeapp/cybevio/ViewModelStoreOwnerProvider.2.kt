package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store owner given by the producer. */
class ViewModelStoreOwnerProvider(
    private val producer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner {
        // Calls the producer anew on each call; nothing is cached here.
        return producer()
    }
}
