package jp.co.weltalin.cybevio.sso;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * Stores app-login values as strings in a private SharedPreferences file. Callers convert the
 * times and counts themselves.
 */
public class AppLoginDataStorage {
    private static final String TAG = AppLoginDataStorage.class.getSimpleName();
    private String preferenceName = "CybevioAppLoginData";
    private SharedPreferences preferences;

    public AppLoginDataStorage(Context context) {
        // Mode 0 is MODE_PRIVATE. The file name must stay the same so values saved in earlier runs
        // can still be read.
        this.preferences = context.getSharedPreferences(this.preferenceName, 0);
    }

    public void saveLastLogoutTime(String str) {
        save("last_logout_time", str);
    }

    public String loadLastLogoutTime() {
        return load("last_logout_time");
    }

    public void deleteLastLogoutTime() {
        delete("last_logout_time");
    }

    public void saveLoginPromotionDialogDisplayTime(String str) {
        save("login_promotion_dialog_display_time", str);
    }

    public String loadLoginPromotionDialogDisplayTime() {
        return load("login_promotion_dialog_display_time");
    }

    public void deleteLoginPromotionDialogDisplayTime() {
        delete("login_promotion_dialog_display_time");
    }

    public void saveNumOfLaunchAppLogoutState(String str) {
        // The stored key differs from the method name. Renaming the key would leave previously
        // saved counts unreadable.
        save("num_of_launched_app_with_no_credentials", str);
    }

    public String loadNumOfLaunchAppLogoutState() {
        return load("num_of_launched_app_with_no_credentials");
    }

    public void deleteNumOfLaunchAppLogoutState() {
        delete("num_of_launched_app_with_no_credentials");
    }

    public void save(String str, String str2) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(str, str2);
        // apply writes to disk asynchronously, but load sees the new value at once.
        edit.apply();
        CybeVioLogger.info(TAG, new StringBuilder("saved ").append(str).append(".").toString());
    }

    public String load(String str) {
        // Returns null when the key is absent.
        String string = this.preferences.getString(str, null);
        if (string != null) {
            CybeVioLogger.info(TAG, new StringBuilder("Successfully Loaded ").append(str).append(".").toString());
        } else {
            CybeVioLogger.debug(TAG, new StringBuilder("Failed to load ").append(str).append(".").toString());
        }
        return string;
    }

    public void delete(String str) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.remove(str);
        edit.apply();
        CybeVioLogger.info(TAG, new StringBuilder("deleted ").append(str).append(".").toString());
    }
}
