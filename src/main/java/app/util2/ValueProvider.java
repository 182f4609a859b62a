/*
 * Single-method supplier of a T, usable as a lambda target.
 */
package app.util2;

public interface ValueProvider<T> {
    T get();
}
