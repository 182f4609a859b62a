package log;

import android.util.Log;

/**
 * Debug log of the HTTP retry helpers, written under the caller's tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
