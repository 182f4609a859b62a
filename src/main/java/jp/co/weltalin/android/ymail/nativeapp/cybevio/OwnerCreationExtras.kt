/*
 * Chooses the CreationExtras for a ViewModel request: the caller's producer first, then the
 * defaults of the lazily resolved owner, and otherwise an empty set.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtras(private val extrasProducer: Function0<CreationExtras>?, private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras
        val produced = this.extrasProducer?.invoke()
        if (produced != null) {
            extras = produced
        } else {
            // The Lazy owner is resolved only on this branch, so a supplied producer never forces
            // the owner into existence.
            val owner = this.owner.value
            val factoryOwner = if (owner is HasDefaultViewModelProviderFactory) owner else null
            // An owner without a default factory, such as a plain ViewModelStoreOwner, yields
            // CreationExtras.Empty, so the result is never null.
            extras = factoryOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        }
        return extras
    }
}
