/*
 * Forwards each call to the wrapped producer without caching its result.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.ViewModelStoreOwner

internal class StoreOwnerProvider(private val producer: Function0<ViewModelStoreOwner>) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return this.producer.invoke()
    }
}
