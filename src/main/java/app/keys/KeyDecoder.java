package app.keys;

import dagger.internal.Preconditions;

/**
 * Turns a view model's class-name string into its key. The name is used as it is written; a
 * null name is refused as a provided value.
 */
public final class KeyDecoder {

    private KeyDecoder() {
    }

    public static String decode(String className) {
        return Preconditions.checkNotNullFromProvides(className);
    }
}
