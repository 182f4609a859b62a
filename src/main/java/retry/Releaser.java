package retry;

import http.HttpClient;

import log.Logger;

public class Releaser {
    /**
     * Returns a new HttpClient builder per call, logging "release".
     */
    public static HttpClient.Builder newTraceBuilder() {
        Logger.d(Releaser.class.getSimpleName(), "release");
        return new HttpClient.Builder();
    }
}
