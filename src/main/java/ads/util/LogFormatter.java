/*
 * Joins a static prefix, a message and a postfix into one log line; for example, prefix "ad",
 * message "hi" and postfix "x" give "ad hi/x".
 */
package ads.util;

import android.text.TextUtils;

public final class LogFormatter {
    private static String prefix = "";

    private static String formatLine(String postfix, String message) {
        return prefix + " " + message + "/" + postfix;
    }

    public static synchronized String buildLine(String postfix, String message) {
        // If either the prefix or the postfix is null or empty, the method returns
        // Defaults.PLACEHOLDER instead of a line.
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(postfix)) {
            return Defaults.PLACEHOLDER;
        }
        return formatLine(postfix, message);
    }
}
