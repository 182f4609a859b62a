/*
 * Reads single fields out of an org.json object, turning failure into a sentinel value instead of
 * an exception: -1 for ints, and null for arrays, objects and strings. Each opt method forwards to
 * the matching parse method, so both names behave the same. A key that is absent or holds JSON
 * null yields the sentinel without logging. A value of the wrong type is logged and then yields
 * the sentinel.
 */
package ads.banner2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yjad.util.Logger;

public abstract class JsonUtils {
    public static final int optInt(JSONObject jsonObject, String key) {
        return parseInt(jsonObject, key);
    }

    public static final JSONArray optJsonArray(JSONObject jsonObject, String key) {
        return parseJsonArray(jsonObject, key);
    }

    public static final JSONObject optJsonObject(JSONObject jsonObject, String key) {
        return parseJsonObject(jsonObject, key);
    }

    public static final String optString(JSONObject jsonObject, String key) {
        return parseString(jsonObject, key);
    }

    public static final int parseInt(JSONObject jsonObject, String key) {
        try {
            // -1 is also the failure value, so a stored -1 cannot be told apart from a missing or
            // unreadable key.
            return !jsonObject.isNull(key) ? jsonObject.getInt(key) : -1;
        } catch (JSONException exception) {
            // The key is logged first and the exception text second, both at info level with no
            // throwable attached.
            Logger.info("Failed to parse response : " + key, null);
            Logger.info(exception.toString(), null);
            return -1;
        }
    }

    public static final JSONArray parseJsonArray(JSONObject jsonObject, String key) {
        try {
            return !jsonObject.isNull(key) ? jsonObject.getJSONArray(key) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + key, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }

    public static final JSONObject parseJsonObject(JSONObject jsonObject, String key) {
        try {
            return !jsonObject.isNull(key) ? jsonObject.getJSONObject(key) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + key, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }

    public static final String parseString(JSONObject jsonObject, String key) {
        try {
            return !jsonObject.isNull(key) ? jsonObject.getString(key) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + key, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }
}
