package ads.banner2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yjad.util.Logger;

/**
 * Lenient getters. A missing key, a JSON null or a value of the wrong type yields -1 or null
 * instead of throwing.
 */
public abstract class JsonUtils {
    public static final int optInt(JSONObject jsonObject, String str) {
        return parseInt(jsonObject, str);
    }

    public static final JSONArray optJsonArray(JSONObject jsonObject, String str) {
        return parseJsonArray(jsonObject, str);
    }

    public static final JSONObject optJsonObject(JSONObject jsonObject, String str) {
        return parseJsonObject(jsonObject, str);
    }

    public static final String optString(JSONObject jsonObject, String str) {
        return parseString(jsonObject, str);
    }

    public static final int parseInt(JSONObject jsonObject, String str) {
        try {
            // isNull is true for both absent keys and JSON null, so both give -1 without calling
            // getInt. A stored -1 cannot be told apart from failure.
            return !jsonObject.isNull(str) ? jsonObject.getInt(str) : -1;
        } catch (JSONException exception) {
            // The key is logged first and the exception text second. The exception is then
            // swallowed.
            Logger.info("Failed to parse response : " + str, null);
            Logger.info(exception.toString(), null);
            return -1;
        }
    }

    public static final JSONArray parseJsonArray(JSONObject jsonObject, String str) {
        try {
            // Absent keys, null values and non-array values all return null, so callers must
            // null-check.
            return !jsonObject.isNull(str) ? jsonObject.getJSONArray(str) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + str, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }

    public static final JSONObject parseJsonObject(JSONObject jsonObject, String str) {
        try {
            return !jsonObject.isNull(str) ? jsonObject.getJSONObject(str) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + str, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }

    public static final String parseString(JSONObject jsonObject, String str) {
        try {
            return !jsonObject.isNull(str) ? jsonObject.getString(str) : null;
        } catch (JSONException exception) {
            Logger.info("Failed to parse response : " + str, null);
            Logger.info(exception.toString(), null);
            return null;
        }
    }
}
