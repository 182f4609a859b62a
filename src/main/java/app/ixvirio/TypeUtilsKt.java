/*
 * normalize passes the type to a private helper that returns Flow2.transform with fixed arguments
 * false, 1 and null.
 */
package app.ixvirio;

import app.types.Flow2;
import app.types.TypeValue;

public final class TypeUtilsKt {
    public static final TypeValue normalize(TypeValue type) {
        return normalizeInternal(type);
    }

    private static final TypeValue normalizeInternal(TypeValue type) {
        return Flow2.transform(type, false, 1, null);
    }
}
