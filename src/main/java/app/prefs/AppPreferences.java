package app.prefs;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.prefs3.SharedPreferencesWrapper;

/**
 * Typed getters and setters over named preferences. Each getter returns its default when the key
 * is absent.
 */
public abstract class AppPreferences extends SharedPreferencesWrapper {

    /**
     * Initializes the preference wrapper.
     *
     * @param context the context.
     * @param name the name of the base preferences.
     */
    public AppPreferences(Context context, String name) {
        super(context, name);
    }

    public String getCustomTheme() {
        return getString("key_custom_theme", null);
    }

    public String getDynamicThemeName() {
        return getString("key_dynamic_theme_name", null);
    }

    public String getThemeNumber() {
        // This is a string, with "000" returned when no theme number has been stored.
        return getString("key_theme_number", "000");
    }

    public String getDynamicThemeType() {
        return getString("key_dynamic_theme_type", null);
    }

    public int getNotificationLedIndex() {
        return getInt("key_notification_led_index", 0);
    }

    public Uri getNotificationSoundUri() {
        Uri uri = null;
        String value = getString("key_notification_sound_uri", null);
        // A missing or empty value yields null rather than a Uri parsed from an empty string.
        if (!TextUtils.isEmpty(value)) {
            uri = Uri.parse(value);
        }
        return uri;
    }

    public long getSentNotificationDataDate() {
        return getLong("key_sent_notification_data_date", 0L);
    }

    public long getSubscribeConfirmTime() {
        return getLong("key_subscribe_confirm_time", 0L);
    }

    public long getUserDataDate() {
        long time = 0L;
        // Returns 0 both when the key is absent and when the stored value is not a long.
        try {
            time = getLong("key_get_user_data_date", 0L);
        } catch (ClassCastException e) {
            // The stored value may have another type.
        }
        return time;
    }

    @Deprecated
    public boolean isNotificationEffective() {
        return getBoolean("key_notification_effective", true);
    }

    public boolean isNotificationVibrate() {
        // Notification options default to enabled until a value is stored.
        return getBoolean("key_notification_vibrate", true);
    }

    public boolean isOverviewNotification() {
        return getBoolean("key_overview_notification", true);
    }

    /** The settings revision in force; a saved change of a list setting moves it on. */
    public int getCurrentSetting() {
        return getInt("key_current_setting", 0);
    }

    /** The settings revision the message list was last reloaded under. */
    public void setLastAppliedSetting(int setting) {
        writeInt("key_last_applied_setting", setting);
    }

    public void setSubscribeConfirmTime(long time) {
        // Same key as getSubscribeConfirmTime.
        writeLong("key_subscribe_confirm_time", time);
    }

}
