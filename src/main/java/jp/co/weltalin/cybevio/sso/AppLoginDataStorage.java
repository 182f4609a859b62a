/*
 * Persists three string values (last logout time, login promotion dialog display time, and the
 * number of launches with no credentials) in a private SharedPreferences file. Each value has a
 * save, load and delete wrapper that passes a fixed key to the generic save, load and delete
 * methods. Values are kept as strings, so callers format and parse times and counts themselves.
 */
package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

public class AppLoginDataStorage {
    private static final String TAG = AppLoginDataStorage.class.getSimpleName();
    private String preferenceName = "CybevioAppLoginData";
    private SharedPreferences preferences;

    public AppLoginDataStorage(Context context) {
        // The file name must stay the same so values saved in earlier runs can still be read.
        this.preferences = context.getSharedPreferences(this.preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * The key strings are read back from the same file, so renaming one loses the value stored
     * under it.
     */
    public void saveLastLogoutTime(String lastLogoutTime) {
        save("last_logout_time", lastLogoutTime);
    }

    public String loadLastLogoutTime() {
        return load("last_logout_time");
    }

    public void deleteLastLogoutTime() {
        delete("last_logout_time");
    }

    public void saveLoginPromotionDialogDisplayTime(String displayTime) {
        save("login_promotion_dialog_display_time", displayTime);
    }

    public String loadLoginPromotionDialogDisplayTime() {
        return load("login_promotion_dialog_display_time");
    }

    public void deleteLoginPromotionDialogDisplayTime() {
        delete("login_promotion_dialog_display_time");
    }

    /**
     * The count is stored as text; a caller increments it by loading, parsing and saving again.
     */
    public void saveNumOfLaunchAppLogoutState(String numOfLaunch) {
        save("num_of_launched_app_with_no_credentials", numOfLaunch);
    }

    public String loadNumOfLaunchAppLogoutState() {
        return load("num_of_launched_app_with_no_credentials");
    }

    public void deleteNumOfLaunchAppLogoutState() {
        delete("num_of_launched_app_with_no_credentials");
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so an
     * immediate load sees the new value; only the key is logged, never the value.
     */
    public void save(String key, String value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        edit.apply();
        CybeVioLogger.info(TAG, new StringBuilder("saved ").append(key).append(".").toString());
    }

    /**
     * Returns null when the key was never saved or was deleted; that case is logged at debug
     * rather than info.
     */
    public String load(String key) {
        String value = this.preferences.getString(key, null);
        if (value != null) {
            CybeVioLogger.info(TAG, new StringBuilder("Successfully Loaded ").append(key).append(".").toString());
        } else {
            CybeVioLogger.debug(TAG, new StringBuilder("Failed to load ").append(key).append(".").toString());
        }
        return value;
    }

    /**
     * Removing a key that is absent changes nothing, and a later load returns null.
     */
    public void delete(String key) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.remove(key);
        edit.apply();
        CybeVioLogger.info(TAG, new StringBuilder("deleted ").append(key).append(".").toString());
    }
}
