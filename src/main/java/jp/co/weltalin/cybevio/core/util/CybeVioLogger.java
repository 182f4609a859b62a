/*
 * Routes all SDK logging through android.util.Log. verbose and debug, including the aliases d and
 * log, print only when a single isLoggable check on the root tag passes, whatever tag the caller
 * gives. info, warn and error skip that check. A null message reaches Log as the text "null".
 */
package jp.co.weltalin.cybevio.core.util;

import android.util.Log;

/**
 * SDK内のログ出力. debug/verbose/log は "CybeVio" タグが DEBUG 以上で有効な場合のみ出力する
 * (トークンやクッキーを含むため). info/warn/error は常に出力する.
 */
public final class CybeVioLogger {

    private static final String ROOT_TAG = "CybeVio";

    private CybeVioLogger() {
    }

    private static boolean isDebugEnabled() {
        return Log.isLoggable(ROOT_TAG, Log.DEBUG);
    }

    private static String text(String message) {
        return message == null ? "null" : message;
    }

    public static void verbose(String tag, String message) {
        if (isDebugEnabled()) {
            Log.v(tag, text(message));
        }
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, text(message));
        }
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, text(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, text(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, text(message));
    }
}
