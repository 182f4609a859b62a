package di.scoping;

import n8.a_2;

/**
 * Adds no methods of its own beyond those of a_2.
 */
public interface ScopedProviderMarker<T> extends a_2<T> {
}
