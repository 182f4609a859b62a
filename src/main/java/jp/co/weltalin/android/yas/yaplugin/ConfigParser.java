package jp.co.weltalin.android.yas.yaplugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the parts of the analytics config (assets/yahoo-analytics.json) and the event actions
 * that carry item data.
 */
final class ConfigParser {

    /** Event actions of item analysis; their hits carry the item list. */
    private static final String ITEM_ACTION_PREFIX = "item_";

    private ConfigParser() {
    }

    /**
     * An entry {"trackingid": ..., "logid": ..., "settings": {...}}; a missing log id falls back to
     * the tracking id, missing settings to none.
     */
    static LoggingConfig parseLoggingConfig(JSONObject config) throws JSONException {
        String trackingId = config.getString("trackingid");
        String logId = config.optString("logid", trackingId);
        Map<String, String> settings = new HashMap<>();
        JSONObject settingsObj = config.optJSONObject("settings");
        if (settingsObj != null) {
            settings.putAll(toStringMap(settingsObj));
        }
        return new LoggingConfig(trackingId, logId, settings);
    }

    /** One object of "set_screen_name": activity class name to screen name. */
    static Map<String, String> parseScreenNameMap(JSONObject screenNames) throws JSONException {
        return toStringMap(screenNames);
    }

    static boolean isItemAction(String eventAction) {
        return eventAction != null && eventAction.startsWith(ITEM_ACTION_PREFIX);
    }

    private static Map<String, String> toStringMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }
}
