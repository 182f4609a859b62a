package jp.co.weltalin.android.yas.yaplugin;

import java.util.Map;

/**
 * One entry of the "loggingids" list of the analytics config: the tracking id, the log id its
 * LogSender sends under, and the tracker's own settings.
 */
final class LoggingConfig {

    private final String trackingId;
    private final String logId;
    private final Map<String, String> trackerSettings;

    LoggingConfig(String trackingId, String logId, Map<String, String> trackerSettings) {
        this.trackingId = trackingId;
        this.logId = logId;
        this.trackerSettings = trackerSettings;
    }

    String getTrackingId() {
        return trackingId;
    }

    /** The log id handed to LogSender. */
    String getSenderSettings() {
        return logId;
    }

    Map<String, String> getTrackerSettings() {
        return trackerSettings;
    }
}
