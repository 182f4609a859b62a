/*
 * Adapts a Kotlin function to the lifecycle Observer interface and forwards each value it
 * receives, while equality and hashing follow the wrapped function.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> {
        return this.function
    }

    /**
     * Any Observer that also exposes the same function delegate counts as equal, so two wrappers
     * of one function behave as the same observer.
     */
    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) && ((other is FunctionAdapter) && getFunctionDelegate() == other.getFunctionDelegate())
    }

    /**
     * The hash is taken from the delegate so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T) {
        this.function.invoke(value)
    }
}
