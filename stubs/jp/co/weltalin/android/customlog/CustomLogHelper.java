// Stand-in for the custom-log analytics SDK internals (outside code that no Maven package serves):
// the SDK's diagnostics, written to Logcat; nothing is sent anywhere.
package jp.co.weltalin.android.customlog;

import android.util.Log;

final class CustomLogHelper {

    private static final String TAG = "CustomLogger";

    enum LogCategory { USAGE, INTERNAL }

    enum LogReason { MSTPARAM, CONFIG, ORDER, EXCEPTION }

    private CustomLogHelper() {
    }

    static void logMessage(LogCategory category, LogReason reason, String message) {
        Log.w(TAG, category + " " + reason + " " + message);
    }

    static void logDebug(String message) {
        if (CustomLogCore.getInstance().isConsoleLogging()) {
            Log.d(TAG, message);
        }
    }

    static void logException(String where, Throwable e) {
        Log.e(TAG, LogCategory.INTERNAL + " " + LogReason.EXCEPTION + " " + where, e);
    }

    /** The user agent set at start, or "" before it. */
    static String getUserAgent() {
        return CustomLogCore.getInstance().getUserAgent();
    }

    /** Whether an access token is held, which is how the SDK tells a signed-in user. */
    static boolean isLogin() {
        return CustomLogCore.getInstance().hasAccessToken();
    }
}
