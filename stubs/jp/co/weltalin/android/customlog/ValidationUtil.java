// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the key check for common data.
package jp.co.weltalin.android.customlog;

final class ValidationUtil {

    private ValidationUtil() {
    }

    /** A key is a non-empty run of ASCII letters, digits and underscores. */
    static boolean isValidKey(String key) {
        if (key == null || key.isEmpty()) {
            CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.MSTPARAM, "key is empty");
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!(c == '_' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                CustomLogHelper.logMessage(CustomLogHelper.LogCategory.USAGE, CustomLogHelper.LogReason.MSTPARAM, "invalid key: " + key);
                return false;
            }
        }
        return true;
    }
}
