/*
 * Stores one account's settings in its own preference file, named by the fixed prefix plus the
 * account name, with typed getters that supply defaults for missing keys. The migration steps
 * build one instance per account and read or write it.
 */
package app.mail.migration;

import android.content.Context;
import android.net.Uri;

import app.prefs.AppPreferences;

import app.setup.FeatureState;

/**
 * ユーザー毎の設定
 */
@Deprecated
public class UserAccountConfig extends AppPreferences {

    /**
     * The migrator's file filter and its 23-character name parsing depend on this exact prefix.
     */
    private static final String PREFS_ACCOUNT_PREFIX = "YMailUserAccountConfig_";

    public UserAccountConfig(Context context, String accountName) {
        super(context, PREFS_ACCOUNT_PREFIX + accountName);
    }

    public String getCollaborationRegisterDialogUrl() {
        return getString("key_collaboration_register_dialog_url", null);
    }

    /**
     * A missing key gives DISABLED, and a stored value that fromValue rejects also falls back to
     * DISABLED.
     */
    public FeatureState getNotificationState() {
        String stateValue = getString("key_notification_state", FeatureState.DISABLED.getValue());
        try {
            return FeatureState.fromValue(stateValue);
        } catch (Exception e) {
            return FeatureState.DISABLED;
        }
    }

    public boolean isPushSubscriptionExpected() {
        // Defaults to true when the key was never written.
        return getBoolean("key_push_subscription_expected_status", true);
    }

    @Deprecated
    public boolean isPushNotificationEnabled() {
        return getBoolean("key_notification_push", true);
    }

    public void setCustomTheme(String theme) {
        putString("key_custom_theme", theme);
    }

    public void setDynamicThemeName(String name) {
        putString("key_dynamic_theme_name", name);
    }

    public void setDynamicThemeType(String type) {
        putString("key_dynamic_theme_type", type);
    }

    public void setCollaborationRegisterDialogRepop(boolean repop) {
        putBoolean("key_is_repop_collaboration_register_dialog", repop);
    }

    public void setNotificationLedIndex(int index) {
        writeInt("key_notification_led_index", index);
    }

    public void setNotificationSoundUri(Uri uri) {
        // A null URI is stored as a null string.
        putString("key_notification_sound_uri", uri != null ? uri.toString() : null);
    }

    public void setNotificationState(FeatureState state) {
        putString("key_notification_state", state.getValue());
    }

    public void setNotificationVibrate(boolean vibrate) {
        putBoolean("key_notification_vibrate", vibrate);
    }

    public void setOverviewNotification(boolean overviewNotification) {
        putBoolean("key_overview_notification", overviewNotification);
    }

    public void setPushSubscriptionExpected(boolean expected) {
        putBoolean("key_push_subscription_expected_status", expected);
    }

    public void setSentNotificationDataDate(long sentNotificationDataDate) {
        writeLong("key_sent_notification_data_date", sentNotificationDataDate);
    }

    public void setUserDataFetchDate(long time) {
        writeLong("key_get_user_data_date", time);
    }
}
