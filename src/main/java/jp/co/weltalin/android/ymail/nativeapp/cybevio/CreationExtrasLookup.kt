package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies creation extras: the producer's result if it gives one, else the owner's
 * default extras, else empty extras.
 */
class CreationExtrasLookup(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    /**
     * The lazy owner is resolved only when the producer is absent or gives null.
     */
    override fun invoke(): CreationExtras {
        val produced = extrasProducer?.invoke()
        if (produced != null) return produced
        val storeOwner = ownerProducer.value
        val result = if (storeOwner is HasDefaultViewModelProviderFactory)
            storeOwner.defaultViewModelCreationExtras
        else null
        // An owner without default extras yields empty extras rather than null.
        return result ?: CreationExtras.Empty
    }
}
