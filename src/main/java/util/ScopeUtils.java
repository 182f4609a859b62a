package util;

import java.util.List;

/**
 * OAuth scope strings: scopes are joined with single spaces (RFC 6749, 3.3).
 */
public final class ScopeUtils {

    private ScopeUtils() {
    }

    /** Blank entries are left out; no scopes give an empty string. */
    public static String joinScopes(String... scopes) {
        StringBuilder builder = new StringBuilder();
        if (scopes != null) {
            for (String scope : scopes) {
                if (scope == null || scope.trim().isEmpty()) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(' ');
                }
                builder.append(scope.trim());
            }
        }
        return builder.toString();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
