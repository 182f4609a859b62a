/*
 * Supplies the ViewModelProvider.Factory for a lazily resolved ViewModelStoreOwner. It prefers the
 * owner's own default factory.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class DefaultViewModelFactoryProvider(
    private val fragment: Fragment,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Reading ownerLazy.value resolves the owner on the first call, and later calls reuse that
        // same instance.
        val owner = ownerLazy.value
        // Falls back to the fragment's factory when the owner supplies none
        return (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
