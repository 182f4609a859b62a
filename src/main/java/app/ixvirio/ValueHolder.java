/*
 * Generic holder exposing a private value read-only; no setter or constructor appears here.
 */
package app.ixvirio;

public final class ValueHolder<T> {
    private T value;
    public final T getValue() {
        return value;
    }
}
