/*
 * Delegates to a wrapped provider function, so each invoke returns whatever ViewModelStoreOwner
 * that provider yields at that moment.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class ViewModelStoreOwnerProvider(private val provider: Function0<ViewModelStoreOwner>) : Lambda<ViewModelStoreOwner>(0), Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return provider.invoke()
    }
}
