package di.scoping;

import dagger.internal.Provider;

/**
 * Adds no methods of its own beyond those of Provider.
 */
public interface ScopedProviderMarker<T> extends Provider<T> {
}
