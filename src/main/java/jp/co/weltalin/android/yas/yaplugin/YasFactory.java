package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;

/**
 * Entry point of the plugin. create reads the tracking configuration of the application once per
 * process (LoggingManager fills shared maps, so it is built only once); createLogSender hands out
 * the sender for a tracking id, or the default sender when the id is not configured.
 */
public final class YasFactory {

    private static YasFactory instance;

    private final LoggingManager loggingManager;

    private YasFactory(Application application) {
        loggingManager = new LoggingManager(application);
    }

    public static synchronized YasFactory create(Application application) {
        if (instance == null) {
            instance = new YasFactory(application);
        }
        return instance;
    }

    public LogSender createLogSender(String trackingId) {
        return loggingManager.getTracker(trackingId);
    }
}
