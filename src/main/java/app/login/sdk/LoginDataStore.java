/*
 * Wraps a private SharedPreferences file named CybevioAppLoginData. It offers string put and
 * remove by key, plus named helpers for the last logout time, promotion dialog time and launch
 * count keys. Writes use apply, so they run asynchronously and report no failure to the caller.
 */
package app.login.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared Preferences の操作を専用のインターフェースでラップするクラス。
 */
public class LoginDataStore {

    private String prefsName = "CybevioAppLoginData";
    private SharedPreferences preferences;

    public LoginDataStore(final Context context) {
        // The file is opened once per instance, and every later call reuses this handle.
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 指定された key をもつデータを削除する
     *
     * @param key key
     */
    public void removeValue(final String key) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // apply writes to disk in the background, but a later read in the same process already
        // sees the change.
        editor.apply();
    }

    /**
     * 前回ログアウト時刻データの削除
     */
    public void clearLastLogoutTime() {
        removeValue("last_logout_time");
    }


    /**
     * プロモーション表示時刻データの削除
     */
    public void clearPromotionDialogTime() {
        removeValue("login_promotion_dialog_display_time");
    }

    /**
     * アプリ起動回数データの削除
     */
    public void clearLaunchCount() {
        // Only removal is offered for this key; no method here writes it.
        removeValue("num_of_launched_app_with_no_credentials");
    }


    /**
     * 指定された key に data を保存する
     *
     * @param key key
     * @param data data
     */
    public void putValue(final String key, final String data) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, data);
        editor.apply();
    }

    /**
     * 前回ログアウト時刻を保存
     */
    public void setLastLogoutTime(final String time) {
        putValue("last_logout_time", time);
    }

    /**
     * プロモーション表示時刻データの保存
     */
    public void setPromotionDialogTime(final String time) {
        putValue("login_promotion_dialog_display_time", time);
    }

}
