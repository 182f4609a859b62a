/*
 * Makes a Provider compute its value at most once, using double-checked locking on a volatile
 * field. A private sentinel marks the unset state. wrapIfNeeded avoids wrapping a provider twice.
 * After the first get, the delegate reference is cleared so it can be garbage-collected.
 */
package di.scoping;

import dagger.internal.Provider;
import dagger.internal.Preconditions;

/**
 * Caches the first result of the wrapped Provider and returns that same object from every later get().
 */
public final class SingleScopedProvider<T> implements Provider<T> {
    /**
     * A sentinel is used instead of null, so a delegate that returns null is cached too.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> delegate;
    private volatile Object value = UNINITIALIZED;

    private SingleScopedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    public static <P extends Provider<T>, T> Provider<T> wrapIfNeeded(P provider) {
        Preconditions.checkNotNull(provider);
        return (provider instanceof SingleScopedProvider)
                ? provider
                : new SingleScopedProvider<>(provider);
    }

    public static Object checkReentrancy(Object currentValue, Object newValue) {
        // Example: if the delegate's get() calls this get() again, the inner call stores a value
        // first. If the outer call then returns a different object, this throws; returning the
        // same object passes.
        if (currentValue != UNINITIALIZED && currentValue != newValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning different results: "
                            + currentValue
                            + " & "
                            + newValue
                            + ". This is likely due to a circular dependency.");
        }
        return newValue;
    }

    @Override
    public T get() {
        Object result = this.value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Re-read under the lock, because another thread may have set value between the
                // first check and acquiring the lock.
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    value = checkReentrancy(value, result);
                    delegate = null;
                }
            }
        }
        return (T) result;
    }
}
