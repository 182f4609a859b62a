package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies creation extras: the producer's result if it gives one, else the owner's
 * default extras, else empty extras.
 */
class CreationExtrasFallback(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        val produced = extrasProducer?.invoke()
        // A non-null producer result returns early, so the lazy owner is never forced.
        if (produced != null) return produced
        val storeOwner = ownerProducer.value
        val result = if (storeOwner is HasDefaultViewModelProviderFactory)
            storeOwner.defaultViewModelCreationExtras
        else null
        // Owners lacking defaults yield empty extras, never null.
        return result ?: CreationExtras.Empty
    }
}
