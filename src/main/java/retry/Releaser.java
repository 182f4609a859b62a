/*
 * Logs a debug line and hands back a new, unconfigured OkHttpClient builder.
 */
package retry;

import okhttp3.OkHttpClient;

import log.Logger;

public class Releaser {
    public static OkHttpClient.Builder newTraceBuilder() {
        Logger.d(Releaser.class.getSimpleName(), "release");
        return new OkHttpClient.Builder();
    }
}
