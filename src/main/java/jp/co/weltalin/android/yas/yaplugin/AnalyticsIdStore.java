package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The ids every analytics hit carries: the tracking cookie, the analytics user id and whether the
 * app belongs to an external organization. They live for the process.
 */
final class AnalyticsIdStore {

    private static String trackingCookie;
    private static String analyticsUserId;
    private static boolean externalOrganization;

    private AnalyticsIdStore() {
    }

    static synchronized void setTrackingCookie(String cookie) {
        trackingCookie = cookie;
    }

    static synchronized void setAnalyticsUserId(String userId) {
        analyticsUserId = userId;
    }

    static synchronized void setExternalOrganization(boolean external) {
        externalOrganization = external;
    }

    /** Hit parameters for the ids; an id not set yet is null (LogSender skips those). */
    static synchronized Map<String, String> getIds(Context context) {
        Map<String, String> ids = new HashMap<>();
        ids.put("tracking_cookie", trackingCookie);
        ids.put("analytics_user_id", analyticsUserId);
        ids.put("external_organization", externalOrganization ? "1" : "0");
        return ids;
    }
}
