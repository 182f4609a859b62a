/*
 * Casts to the type the caller expects; a mismatch throws ClassCastException where the result is
 * used.
 */
package app.util2;

public final class UncheckedCasts {
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }
}
