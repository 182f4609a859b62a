package jsonconfig;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last fetched text of one JSON config and the time it was fetched, kept in a preference
 * file of its own so it survives restarts.
 */
public class ConfigStore {
    private static final String KEY_JSON = "key_json";
    private static final String KEY_FETCH_TIME = "key_fetch_time";

    private final SharedPreferences prefs;

    public ConfigStore(Context context, String name) {
        this.prefs = context.getSharedPreferences("json_config_" + name, Context.MODE_PRIVATE);
    }

    /** Null until a fetch has succeeded. */
    public String getJson() {
        return prefs.getString(KEY_JSON, null);
    }

    /** 0 until a fetch has succeeded. */
    public long getFetchTime() {
        return prefs.getLong(KEY_FETCH_TIME, 0L);
    }

    public void save(String json, long fetchTime) {
        prefs.edit().putString(KEY_JSON, json).putLong(KEY_FETCH_TIME, fetchTime).apply();
    }
}
