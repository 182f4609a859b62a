/*
 * Hides the tail of a string behind asterisks, logging a message and returning early on bad input.
 */
package ads.util;

import android.text.TextUtils;

public final class MaskUtils {
    public static String maskText(String text, int start) {
        if (TextUtils.isEmpty(text)) {
            Logger.warn("Failed to mask text. text is empty.");
            return text;
        }
        if (start < 0) {
            Logger.error("Failed to mask text. start is negative.");
            return null;
        }
        // A start equal to the length is allowed and masks nothing.
        if (text.length() < start) {
            Logger.error("Failed to mask text. text length is shorter than start num");
            return null;
        }
        String head = text.substring(0, start);
        String tail = text.substring(start);
        // Each character from start onward becomes '*', so "abcdef" with start 2 gives "ab****";
        // the regex dot does not match line terminators, so those stay as they are.
        return head + tail.replaceAll(".", "*");
    }
}
