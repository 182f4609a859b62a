/*
 * Sends messages to android.util.Log under one fixed tag, choosing the Log method by numeric
 * priority and dropping anything below the minimum from LogLevel. The public helpers only fix the
 * priority, and every path goes through logWithLevel.
 */
package ads.util;

import android.util.Log;

public final class Logger {
    public static int debug(String message) {
        return log(3, message, null);
    }

    public static int error(String message) {
        return log(6, message, null);
    }

    public static int errorWithCause(String message, Throwable cause) {
        return log(6, message, cause);
    }

    private static int logWithLevel(int priority, String tag, String message, Throwable cause) {
        // With the level at 4, a debug call (priority 3) is dropped and returns -1, while warn (5)
        // and error (6) pass through.
        if (LogLevel.getLevel() > priority) {
            return -1;
        }
        // Priorities 2 to 6 match Log.VERBOSE through Log.ERROR, and any other value returns -1
        // without logging.
        switch (priority) {
            case 2:
                return Log.v(tag, message, cause);
            case 3:
                return Log.d(tag, message, cause);
            case 4:
                return Log.i(tag, message, cause);
            case 5:
                return Log.w(tag, message, cause);
            case 6:
                return Log.e(tag, message, cause);
            default:
                new StringBuilder().append("Not valid parameter kind : ").append(priority);
                return -1;
        }
    }

    public static int log(int priority, String message, Throwable cause) {
        return logWithLevel(priority, "YJAdSDK", message, cause);
    }

    public static int warn(String message) {
        return log(5, message, null);
    }
}
