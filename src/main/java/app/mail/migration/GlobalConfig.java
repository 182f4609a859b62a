/*
 * Keeps app-wide settings under the store name global_config, using the typed get, put, write and
 * remove helpers inherited from AppPreferences. Most methods pair a getter and a setter on one
 * key, and the getter's default stands in for a key that was never written. A few setters keep
 * only the first value they see, the folder list is packed into a string set, and the migration
 * stage is stored as a step number. The later methods reach the same keys under the names that
 * PrefsStore and the screens use, so one key can be read or written through several methods.
 */
package app.mail.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.digest.Luid;
import app.mail.util.AccountPrefsHelper;
import kotlin.Pair;
import app.prefs.AppPrefs;
import jp.co.weltalin.android.ymail.YMailApplication;
import app.prefs.AppPreferences;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage;
import lombok.SneakyThrows;
import prefs.PrefsStore;

/**
 * Adds no fields of its own beyond key constants, so every method works only through the stored
 * preferences and any two instances share state only there.
 */
public class GlobalConfig extends AppPreferences implements PrefsStore {
    private static final String PREFS_NAME = "global_config";

    /**
     * Key behind get/setLocalNotificationRetryCount; stored data is found by this string, not by
     * the constant's name.
     */
    private static final String KEY_EXCEPTION_RETRY_COUNT = "key_local_notification_retry_count";

    private static final String KEY_EXCEPTION_LOCAL_NOTIFICATION_ID = "key_local_notification_id";

    private static final String KEY_EXCEPTION_LOCAL_NOTIFICATION_LATEST_REQUEST_CODE = "key_local_notification_latest_request_code";
    private static final String KEY_PROMOTIONS_ALREADY_NOTIFIED = "key_promotion_already_notified";
    private static final String KEY_CLOSED_INDUCEMENT = "key_closed_inducement";
    private static final String KEY_INDUCEMENT_VALUE = "key_inducement_value";
    private static final String KEY_SHOW_INDUCEMENT = "key_show_inducement";
    private static final String KEY_CLOSED_NEW_FEATURE = "key_closed_new_feature";
    /**
     * Package-private rather than private, so other classes in app.mail.migration can reach the
     * same key that setNewFeatureNotify and getNewFeatureNotify use.
     */
    static final String KEY_NEW_FEATURE_NOTIFY = "key_new_feature_notify";
    private static final String KEY_REGENERATE_DATABASE = "key_regenerate_database";
    /**
     * Holds an int written by setAllLoginAccountsCountBeforeCybevioV2Migration; the getter reads 0
     * until it is set.
     */
    private static final String KEY_ALL_LOGIN_ACCOUNTS_COUNT_BEFORE_CYBEVIO_V2_MIGRATION =
            "key_all_login_accounts_count_before_cybevio_v2_migration";

    private static final String KEY_PENDING_COMPOSITION_HAS_NOT_BEEN_APPLIED_EXCEPTION_OCCURRED =
            "key_pending_composition_has_not_been_applied_exception_occurred";
    /**
     * Holds a MigrationStage step number, not the enum, so the numbers already stored must keep
     * meaning the same stages.
     */
    private static final String KEY_CYBEVIO_V2_MIGRATION_STATE = "key_cybevio_v2_migration_state";
    /**
     * Read only by isFirstInstall with a default of true, so the app reads as a first install
     * until this key holds false.
     */
    private static final String KEY_FIRST_INSTALL = "key_first_install";

    public GlobalConfig(Context context) {
        super(context, PREFS_NAME);
    }

    /**
     * Reads what setBeforeApplicationVersionCode wrote, and 0 when nothing was stored, the same
     * default getApplicationVersionCode uses.
     */
    public int getBeforeApplicationVersionCode() {
        return getInt("key_before_application_version_code", 0);
    }

    /**
     * Shares its key with setShowIconBadge; the badge reads as off until that setter stores true.
     */
    public boolean isShowIconBadge() {
        return getBoolean("key_show_icon_badge_flag", false);
    }

    public boolean isAddCalendarGuideSuppressed() {
        return getBoolean("key_suppress_add_calendar_guide", false);
    }

    /**
     * isGroupExtAccountMenuOpen reads this key with a default of true, so the group counts as open
     * until false is stored here.
     */
    public void setGroupExtAccountMenuOpen(boolean isOpen) {
        putBoolean("key_group_ext_account_menu_open", isOpen);
    }

    public void setWelcomeDialogSuppressed(boolean suppressed) {
        putBoolean("key_suppress_welcome_dialog", suppressed);
    }

    // Each pair is stored as "luid,hash".
    @SneakyThrows
    public void setLuidHashPairs(List<Pair<Luid, String>> folders) {
        // Uses its own editor and commit() instead of a put helper, because commit() writes
        // synchronously and returns whether the write succeeded, which the check below depends on.
        SharedPreferences.Editor editor = getPrefs().edit();
        // A HashSet keeps no order and drops duplicates, so a list holding the same pair twice is
        // stored once and getLuidHashPairs returns the pairs in set order. Example: a Luid whose
        // value is 7 with hash "ab" is stored as the string "7,ab".
        Set<String> s = new HashSet<>();
        for (Pair<Luid, String> folder : folders) {
            s.add(
                    TextUtils.join(
                            ",",
                            new Object[]{folder.getFirst().getValue(), folder.getSecond()}));
        }
        editor.putStringSet("key_luid_hash_pairs", s);
        // On a failed commit the IOException leaves this method through @SneakyThrows, so callers,
        // including setFolderOrder, get a checked exception without a throws clause.
        if (!editor.commit()) {
            throw new IOException("The written process to persistent storage was failed.");
        }
    }

    /**
     * Returns false until setUpdateInstall stores true.
     */
    public boolean isUpdateInstall() {
        return getBoolean("key_is_update_install", false);
    }

    public boolean isMissingSystemFolderAlertSuppressed() {
        return getBoolean("key_suppress_alert_missing_system_folder", false);
    }

    /**
     * isGroupFolderOpen defaults to true, so the folder group reads as open until false is stored
     * here.
     */
    public void setGroupFolderOpen(boolean isOpen) {
        putBoolean("key_group_folder_open", isOpen);
    }

    /**
     * Pairs with getThemeDiffCheckedTime, which reads 0 when no time has been stored.
     */
    public void setThemeDiffCheckedTime(long time) {
        writeLong("key_theme_diff_checked_time", time);
    }

    /**
     * Reads 0 until setLocalNotificationId stores an id.
     */
    public int getLocalNotificationId() {
        return getInt(KEY_EXCEPTION_LOCAL_NOTIFICATION_ID, 0);
    }

    public boolean isBackToInboxGuideSuppressed() {
        return getBoolean("key_suppress_back_to_inbox_from_main_folder_guide", false);
    }

    /**
     * isGroupSearchOpen defaults to true, so the search group reads as open until false is stored
     * here.
     */
    public void setGroupSearchOpen(boolean isOpen) {
        putBoolean("key_group_search_open", isOpen);
    }

    /**
     * Stores a version number read back by getClosedInducement, which gives 0 when unset.
     */
    public void setClosedInducement(long version) {
        writeLong(KEY_CLOSED_INDUCEMENT, version);
    }

    /**
     * The default of -1 lets callers tell a request code never stored apart from a stored 0.
     */
    public int getLocalNotificationLatestRequestCode() {
        return getInt(
                KEY_EXCEPTION_LOCAL_NOTIFICATION_LATEST_REQUEST_CODE,
                -1);
    }

    public boolean isCalendarListGuideSuppressed() {
        return getBoolean("key_suppress_calendar_list_guide", false);
    }

    /**
     * isGroupYidMenuOpen defaults to true, and isAccountGroupExpanded reads the same key.
     */
    public void setGroupYidMenuOpen(boolean isOpen) {
        putBoolean("key_group_yid_menu_open", isOpen);
    }

    public void setShowInducement(long version) {
        writeLong(KEY_SHOW_INDUCEMENT, version);
    }

    /**
     * Returns the count boxed as a Long, 0 when none was stored.
     */
    public Long getLocalNotificationRetryCount() {
        return getLong(KEY_EXCEPTION_RETRY_COUNT, 0L);
    }

    public boolean isDeepLinkDialogSuppressed() {
        return getBoolean("key_suppress_deep_link_dialog", false);
    }

    public void setHighlightNotificationChannelIdNext(long next) {
        writeLong("key_highlight_notification_channel_id_next", next);
    }

    public void setClosedNewFeature(long version) {
        writeLong(KEY_CLOSED_NEW_FEATURE, version);
    }

    /**
     * Defaults to true, so new-feature notifications read as enabled until
     * setNewFeatureNotificationEnabled(false) is called.
     */
    public boolean isNewFeatureNotificationEnabled() {
        return getBoolean("key_new_feature_notification_enable", true);
    }

    public boolean isHighlightNotificationGuideSuppressed() {
        return getBoolean("key_suppress_highlight_notification_guide", false);
    }

    public void setInducementValue(int value) {
        writeInt(KEY_INDUCEMENT_VALUE, value);
    }

    public void setNewFeatureNotify(long version) {
        writeLong(KEY_NEW_FEATURE_NOTIFY, version);
    }

    /**
     * Returns -1 until a time is stored, so a stored 0 and a missing value stay distinct;
     * getPromotionJsonUpdateTime reads the same key.
     */
    public long getPromotionsJsonUpdateTime() {
        return getLong("key_promotion_json_update_time", -1L);
    }

    public boolean isSidebarHighlightGuideSuppressed() {
        // This key has no "key_" prefix; setSuppressHighlightSidebarGuide writes the exact same
        // string, and both must change together.
        return getBoolean("suppress_highlight_notification_sidebar_guide", false);
    }

    public void setInitialLocalNotify(boolean isInitialLaunch) {
        putBoolean("key_initial_local_notify", isInitialLaunch);
    }

    /**
     * getPromotionsAlreadyNotified and getPromotionAlreadyNotified both read this key with a
     * default of 0.
     */
    public void setPromotionsAlreadyNotified(long requestTime) {
        writeLong(KEY_PROMOTIONS_ALREADY_NOTIFIED, requestTime);
    }

    public long getPushNoticeTime() {
        return getLong("key_push_notice_time", 0L);
    }

    public boolean isLogoutGuideSuppressed() {
        return getBoolean("key_suppress_logout_guide", false);
    }

    /**
     * Keeps the first nonzero time only, checking the stored value rather than whether the key
     * exists. Example: stored 0, a call with 500 stores 500, and a later call with 900 leaves 500.
     * A call with 0 leaves 0, so a later call can still write.
     */
    public void setInitialSyncServerTime(long serverTime) {
        if (getInitialSyncServerTime() == 0L) {
            writeLong("key_initial_sync_server_time", serverTime);
        }
    }

    public void setVoiceDataProvisionAgreed(boolean answered) {
        putBoolean("key_voice_data_provision_agreed", answered);
    }

    public int getSelectAddressTab() {
        return getInt("key_select_address_tab", 0);
    }

    public boolean isImapWelcomeDialogSuppressed() {
        return getBoolean("key_suppress_imap_welcome_dialog", false);
    }

    /**
     * getInitialThemeId and getPendingThemeId read this string back, with null when nothing is
     * stored.
     */
    public void setInitialThemeId(String baseType) {
        putString("key_initial_theme_id", baseType);
    }

    public void setVoiceDataProvisionAgreementAnswered(boolean answered) {
        putBoolean("key_voice_data_provision_agreement_answered", answered);
    }

    /**
     * Reads 0 until setServerTime or setRetention stores a time; both write this key.
     */
    public long getServerTime() {
        return getLong("key_server_time", 0L);
    }

    public boolean isMessageListSenderIconGuideSuppressed() {
        return getBoolean("key_suppress_message_list_sender_icon_guide", false);
    }

    /**
     * setInitialThemeNotify stores a flag that isInitialThemeNotify reads with a default of false.
     */
    public void setInitialThemeNotify(boolean isInitialLaunch) {
        // This exact key string is shared with isInitialThemeNotify. The two must change together.
        putBoolean("key_inital_theme_notify", isInitialLaunch);
    }

    public void setVoiceDataProvisionAppealCount(int count) {
        writeInt("key_voice_data_provision_appeal_count", count);
    }

    public boolean isNoAttendCapacityRomSize() {
        return getBoolean("key_no_attend_capacity_rom_size", false);
    }

    public boolean isReminderFirstSetDialogSuppressed() {
        return getBoolean("key_suppress_reminder_first_set_dialog", false);
    }

    public void setInstallReferrer(String referrer) {
        putString("key_install_referrer", referrer);
    }

    public void setVoiceDataProvisionNextAppealDate(long nextAppealDate) {
        writeLong("key_voice_data_provision_next_appeal_date", nextAppealDate);
    }

    /**
     * Returns -1 until setSuppressSidebarGuideTime or setSidebarGuideTime stores a time, which
     * happens only once.
     */
    public long getSuppressSidebarGuideTime() {
        return getLong("key_suppress_sidebar_guide_time", -1L);
    }

    public boolean isSearchFolderGuideSuppressed() {
        return getBoolean("key_suppress_search_folder_guide", false);
    }

    /**
     * The same key is read by isTelreBexMailFeedbackStatus, isFeedbackEnabled and
     * isImapLoginFromYmailTutorial, so one write changes all three.
     */
    public void setTelreBexMailFeedbackStatus(boolean status) {
        putBoolean("key_automatic_organization_mail_feedback_status", status);
    }

    /**
     * isYbrowserEnabled reads this key with a default of true, so it stays enabled until false is
     * stored.
     */
    public void setYbrowserEnabled(boolean enabled) {
        putBoolean("key_ybrowser_enable", enabled);
    }

    /**
     * Returns -1 until the write-once setter stores a time.
     */
    public long getSuppressSwipeDeleteGuideTime() {
        return getLong("key_suppress_swipe_delete_guide_time", -1L);
    }

    public boolean isSidebarGuideSuppressed() {
        return getBoolean("key_suppress_sidebar_guide", false);
    }

    public void setShowIconBadge(boolean isShow) {
        putBoolean("key_show_icon_badge_flag", isShow);
    }

    public void setCybevioV2MigrationState(MigrationStage state) {
        // Stores the stage's step number rather than the enum. getCybevioV2MigrationState turns
        // the int back into a stage.
        writeInt(KEY_CYBEVIO_V2_MIGRATION_STATE, state.getStepNumber());
    }

    /**
     * Returns -1 until the write-once setSuppressSwipeMoveGuideTime stores a time.
     */
    public long getSuppressSwipeMoveGuideTime() {
        return getLong("key_suppress_swipe_move_guide_time", -1L);
    }

    public boolean isSwipeDeleteSuppressed() {
        return getBoolean("key_suppress_swipe_delete", false);
    }

    public void setUpdateInstall(boolean updateInstall) {
        putBoolean("key_is_update_install", updateInstall);
    }

    public void setCybevioMigrationSucceededLogSent(boolean flag) {
        putBoolean("key_cybevio_migration_succeeded_log_sent", flag);
    }

    public long getThemeDiffCheckedTime() {
        return getLong("key_theme_diff_checked_time", 0L);
    }

    public boolean isSwipeMoveSuppressed() {
        return getBoolean("key_suppress_swipe_move", false);
    }

    public void setLegacyKeyStoreUsed(boolean used) {
        putBoolean("key_legacy_key_store_used", used);
    }

    public void setYsecureRefreshFlag(boolean cybevioRefreshFlag) {
        putBoolean("key_ysecure_refresh_flag", cybevioRefreshFlag);
    }

    /**
     * Each deprecated override in this class returns the AppPreferences value unchanged and adds
     * only the deprecation mark.
     */
    @Override
    @Deprecated
    public String getCustomTheme() {
        return super.getCustomTheme();
    }

    public long getClosedInducement() {
        return getLong(KEY_CLOSED_INDUCEMENT, 0L);
    }

    public boolean isSwitchGmailAccountGuideSuppressed() {
        return getBoolean("key_suppress_switch_gmail_account_guide", false);
    }

    public void setLocalNotificationId(int id) {
        writeInt(KEY_EXCEPTION_LOCAL_NOTIFICATION_ID, id);
    }

    /**
     * Returns false until setYbrowserRecommended stores true.
     */
    public boolean isYbrowserRecommended() {
        return getBoolean("key_ybrowser_recommended", false);
    }

    @Override
    @Deprecated
    public String getDynamicThemeName() {
        return super.getDynamicThemeName();
    }

    public long getShowInducement() {
        return getLong(KEY_SHOW_INDUCEMENT, 0L);
    }

    public boolean isWelcomeDialogSuppressed() {
        return getBoolean("key_suppress_welcome_dialog", false);
    }

    /**
     * getLocalNotificationLatestRequestCode reads this back, with -1 when it was never written.
     */
    public void setLocalNotificationLatestRequestCode(int code) {
        writeInt(KEY_EXCEPTION_LOCAL_NOTIFICATION_LATEST_REQUEST_CODE, code);
    }

    public boolean isUpdateLoginGuideTutorialShown() {
        return getBoolean("key_shown_update_login_guide_tutorial", false);
    }

    public long getClosedNewFeature() {
        return getLong(KEY_CLOSED_NEW_FEATURE, 0L);
    }

    public boolean isVoiceDataProvisionAgreed() {
        return getBoolean("key_voice_data_provision_agreed", false);
    }

    /**
     * The Long is handed to writeLong under the same key getLocalNotificationRetryCount reads.
     */
    public void setLocalNotificationRetryCount(Long count) {
        writeLong(KEY_EXCEPTION_RETRY_COUNT, count);
    }

    /**
     * Reads 0 until setShownUpdateLoginGuideTutorialAppVersion stores a version code.
     */
    public int getUpdateLoginGuideTutorialAppVersion() {
        return getInt(
                "key_shown_update_login_guide_tutorial_app_version",
                0);
    }

    @Override
    @Deprecated
    public String getDynamicThemeType() {
        return super.getDynamicThemeType();
    }

    /**
     * Written by setNewFeatureNotify and setNewFeatureAnnouncementUpdateTime; reads 0 when unset.
     */
    public long getNewFeatureNotify() {
        return getLong(KEY_NEW_FEATURE_NOTIFY, 0L);
    }

    public boolean isVoiceDataProvisionAgreementAnswered() {
        return getBoolean("key_voice_data_provision_agreement_answered", false);
    }

    public void setMailDetailOpen(boolean isOpen) {
        putBoolean("key_mail_detail_open", isOpen);
    }

    @Override
    @Deprecated
    public int getNotificationLedIndex() {
        return super.getNotificationLedIndex();
    }

    public long getPromotionsAlreadyNotified() {
        return getLong(KEY_PROMOTIONS_ALREADY_NOTIFIED, 0L);
    }

    public boolean isCybevioMigrationSucceededLogSent() {
        return getBoolean("key_cybevio_migration_succeeded_log_sent", false);
    }

    public void setNewFeatureNotificationEnabled(final boolean isEnabled) {
        putBoolean("key_new_feature_notification_enable", isEnabled);
    }

    @Override
    @Deprecated
    public Uri getNotificationSoundUri() {
        return super.getNotificationSoundUri();
    }

    public int getVoiceDataProvisionAppealCount() {
        return getInt("key_voice_data_provision_appeal_count", 0);
    }

    /**
     * Removes the key outright, so a later read gets the reader's default rather than a stored
     * empty value.
     */
    public void clearMailList() {
        remove("key_mail_list");
    }

    public void setOriginalThemeConfirmed(boolean isConfirmed) {
        putBoolean("key_original_theme_confirmed", isConfirmed);
    }

    @Override
    @Deprecated
    public long getSentNotificationDataDate() {
        return super.getSentNotificationDataDate();
    }

    /**
     * Returns -1 until setVoiceDataProvisionNextAppealDate or setVoiceAppealNextShowTime stores a
     * date.
     */
    public long getVoiceDataProvisionNextAppealDate() {
        return getLong("key_voice_data_provision_next_appeal_date", -1L);
    }

    /**
     * Declared final, so subclasses cannot change how this count is written.
     */
    public final void setAllLoginAccountsCountBeforeCybevioV2Migration(int count) {
        writeInt(KEY_ALL_LOGIN_ACCOUNTS_COUNT_BEFORE_CYBEVIO_V2_MIGRATION, count);
    }

    public void setPendingCompositionNotAppliedExceptionOccurred(boolean occurred) {
        putBoolean(KEY_PENDING_COMPOSITION_HAS_NOT_BEEN_APPLIED_EXCEPTION_OCCURRED, occurred);
    }

    @Override
    @Deprecated
    public long getUserDataDate() {
        return super.getUserDataDate();
    }

    public boolean isYbrowserEnabled() {
        return getBoolean("key_ybrowser_enable", true);
    }

    public void setAlreadyCloseAddCalendarModule(boolean flag) {
        putBoolean("key_already_close_add_calendar_module", flag);
    }

    public void setPromotionsJsonUpdateTime(long time) {
        writeLong("key_promotion_json_update_time", time);
    }

    public MigrationStage getCybevioV2MigrationState() {
        // With no stored stage, a stored version code of 0 selects CYBEVIO_V2_MIGRATION_COMPLETED
        // and any other code selects START. Example: with code 0 and no stage the result is
        // COMPLETED; with code 5 it is START.
        int default_v = (getApplicationVersionCode() == 0)
                ? MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED.getStepNumber()
                : MigrationStage.START.getStepNumber();
        // The stored int is passed to fromOrdinal, so the step numbers setCybevioV2MigrationState
        // writes must match what fromOrdinal maps back to stages.
        return MigrationStage.fromOrdinal(getInt(KEY_CYBEVIO_V2_MIGRATION_STATE, default_v));
    }

    public void setAndroidContactListSyncTime(long time) {
        writeLong("key_android_contact_list_sync_time", time);
    }

    public void setPushNoticeTime(long time) {
        writeLong("key_push_notice_time", time);
    }

    public boolean isYsecureRefreshFlag() {
        return getBoolean("key_ysecure_refresh_flag", false);
    }

    /**
     * Storing a nonzero code here changes getCybevioV2MigrationState's default from
     * CYBEVIO_V2_MIGRATION_COMPLETED to START whenever no stage has been stored.
     */
    public void setApplicationVersionCode(int versionCode) {
        writeInt("key_application_version_code", versionCode);
    }

    /**
     * getTelvaTraSetting and isTelvaTraSetting read this key with a default of true.
     */
    public void setTelvaTraSetting(boolean isShow) {
        putBoolean("key_quick_tool_setting", isShow);
    }

    @Override
    @Deprecated
    public boolean isNotificationVibrate() {
        return super.isNotificationVibrate();
    }

    public boolean isAlreadyCloseAddCalendarModule() {
        return getBoolean("key_already_close_add_calendar_module", false);
    }

    /**
     * Takes a boxed Long, which goes to writeLong under the key
     * getTelreBexMailFeedbackDialogLastSkippedTime reads with a default of 0.
     */
    public void setTelreBexMailFeedbackDialogLastSkippedTime(
            Long millis) {
        writeLong("key_automatic_organization_mail_feedback_dialog_last_skipped_time",
                millis);
    }

    /**
     * isRegenerateDatabase reads this flag with a default of false; setFolderCacheValid writes its
     * inverse here.
     */
    public void setRegenerateDatabase(boolean needToRegenerate) {
        putBoolean(KEY_REGENERATE_DATABASE, needToRegenerate);
    }

    @Override
    @Deprecated
    public boolean isOverviewNotification() {
        return super.isOverviewNotification();
    }

    public boolean isTelreBexMailFeedbackStatus() {
        return getBoolean("key_automatic_organization_mail_feedback_status", false);
    }

    public void setTelreBexMailFeedbackDialogPopEnable(boolean flag) {
        putBoolean("key_automatic_organization_mail_feedback_dialog_pop_enable", flag);
    }

    public void setRegistrationIdReplacedDuringCybevioV2Migration(boolean isReplaced) {
        putBoolean("key_registration_id_replaced_during_cybevio_v2_migration", isReplaced);
    }

    @Override
    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    /**
     * Defaults to true, so the theme reads as confirmed until setCollaboThemeConfirmed(false) is
     * called.
     */
    public boolean isCollaboThemeConfirmed() {
        return getBoolean("key_collabo_theme_confirmed", true);
    }

    public void setTelreBexMailFeedbackDialogIsRepop(boolean flag) {
        putBoolean("key_automatic_organization_mail_feedback_dialog_is_repop", flag);
    }

    public void setSelectAddressTab(int tab_position) {
        writeInt("key_select_address_tab", tab_position);
    }

    /**
     * Returns -1 until a number is stored; getPageSize reads this key and setSyncMode writes it.
     */
    public int getWakeUpNotificationContentNumber() {
        return getInt("wake_up_notification_content_number", -1);
    }

    /**
     * Returns 0 when no count was stored before the migration.
     */
    public int getAllLoginAccountsCountBeforeCybevioV2Migration() {
        return getInt(KEY_ALL_LOGIN_ACCOUNTS_COUNT_BEFORE_CYBEVIO_V2_MIGRATION, 0);
    }

    /**
     * Defaults to true; setConfirmPromotion and setShowWelcomeConfirmation both write this key.
     */
    public boolean isConfirmPromotion() {
        return getBoolean("key_confirm_promotion", true);
    }

    public void setBeforeApplicationVersionCode(int versionCode) {
        writeInt("key_before_application_version_code", versionCode);
    }

    public void setYbrowserRecommended(final boolean isRecommended) {
        putBoolean("key_ybrowser_recommended", isRecommended);
    }

    /**
     * isNotifyEnabled, isOrganizationDisabled and isMainFolderOptedOut all read this same key, so
     * they always return the same value.
     */
    public boolean isDefaultLaunchInboxEnableWhenTelreBexEnable() {
        return getBoolean("key_default_launch_inbox_enable_when_automatic_organization_enable",
                false);
    }

    public long getAndroidContactListSyncTime() {
        return getLong("key_android_contact_list_sync_time", 0L);
    }

    /**
     * Defaults to true; setConfirmSpam and setShowArchiveConfirmation both write this key.
     */
    public boolean isConfirmSpam() {
        return getBoolean("key_confirm_spam", true);
    }

    public void setBootAfterFirstLogin(Boolean boot) {
        putBoolean("key_boot_after_first_login", boot);
    }

    public void setNoAttendCapacityRomSize(boolean available) {
        putBoolean("key_no_attend_capacity_rom_size", available);
    }

    /**
     * Reads 0 when unset; getLastSyncTime reads this key, and setSelectedAccountId and
     * setIncentiveCognitionCloseDate write it.
     */
    public long getIncentiveCognitionCloseDate() {
        return getLong("key_incentive_cognition_close_date", 0L);
    }

    /**
     * Returns 0 until a version code is stored. getCybevioV2MigrationState uses 0 to choose its
     * default stage.
     */
    public int getApplicationVersionCode() {
        return getInt("key_application_version_code", 0);
    }

    /**
     * Defaults to true; setConfirmTrash and setShowDeleteConfirmation both write this key.
     */
    public boolean isConfirmTrash() {
        return getBoolean("key_confirm_trash", true);
    }

    public void setCalendarNewMarkDisplayCount(int displayCount) {
        writeInt("key_calendar_new_mark_display_count", displayCount);
    }

    public void setUpdateLoginGuideTutorialShown(boolean shown) {
        putBoolean("key_shown_update_login_guide_tutorial", shown);
    }

    /**
     * The key has no "key_" prefix; getSortOrder reads it and setRetentionCount writes it, with 0
     * when unset.
     */
    public int getNotLaunchedDay() {
        return getInt("not_launched_day", 0);
    }

    public long getTelreBexMailFeedbackDialogLastSkippedTime() {
        return getLong(
                "key_automatic_organization_mail_feedback_dialog_last_skipped_time",
                0L);
    }

    public boolean isContinuousOperation() {
        return getBoolean("key_continuous_operation", true);
    }

    public void setCalendarNewMarkLastDisplayTime(long millis) {
        writeLong("key_calendar_new_mark_last_display_time", millis);
    }

    public void setShownUpdateLoginGuideTutorialAppVersion(
            int versionCode) {
        writeInt("key_shown_update_login_guide_tutorial_app_version", versionCode);
    }

    /**
     * getPossiblyDeletedAccountId and getSelectedAccountId read this key; setLastSyncTime also
     * writes it.
     */
    public void setPossiblyDeletedAccountId(long accountId) {
        writeLong("key_possibly_deleted_account_id", accountId);
    }

    public boolean isTelreBexMailFeedbackDialogPopEnable() {
        return getBoolean("key_automatic_organization_mail_feedback_dialog_pop_enable", true);
    }

    public boolean isDeferredDeeplinkLoginFlag() {
        return getBoolean("key_deferred_deeplink_login_flag", false);
    }

    public void setClosedUpdateNotice(long updateId) {
        writeLong("key_closed_update_notice", updateId);
    }

    public void setSuppressAddCalendarGuide(boolean suppressed) {
        putBoolean("key_suppress_add_calendar_guide", suppressed);
    }

    public void setWakeUpNotificationContentNumber(int number) {
        writeInt("wake_up_notification_content_number", number);
    }

    public boolean isTelreBexMailFeedbackDialogIsRepop() {
        return getBoolean("key_automatic_organization_mail_feedback_dialog_is_repop", false);
    }

    public boolean isDisplayedCybevioV2Migration() {
        return getBoolean("key_displayed_cybevio_v2_migration", false);
    }

    public void setClosedUpdateNoticeDate(long version) {
        writeLong("key_closed_update_notice_date", version);
    }

    public void setSuppressAlertMissingSystemFolder(boolean suppressed) {
        putBoolean("key_suppress_alert_missing_system_folder", suppressed);
    }

    /**
     * getAccountDeleteStatus and getRetentionCount read this int, 0 when unset; setPageSize also
     * writes it.
     */
    public void setAccountDeleteStatus(int status) {
        writeInt("key_account_delete_status", status);
    }

    public boolean isBootAfterFirstLogin() {
        return getBoolean("key_boot_after_first_login", false);
    }

    /**
     * Defaults to true, so the first boot after the calendar appeal version counts as pending
     * until false is stored.
     */
    public boolean isFirstBootAfterUpdatedCalendarAppealVersion() {
        return getBoolean("key_is_first_boot_after_updated_calendar_appeal_version", true);
    }

    public void setCollaboThemeConfirmed(boolean confirmed) {
        putBoolean("key_collabo_theme_confirmed", confirmed);
    }

    public void setSuppressBackToInboxFromMainFolderGuide(boolean suppressed) {
        putBoolean("key_suppress_back_to_inbox_from_main_folder_guide", suppressed);
    }

    /**
     * The default of -1 marks that no account id has been stored, so a stored 0 stays distinct.
     */
    public long getPossiblyDeletedAccountId() {
        return getLong(
                "key_possibly_deleted_account_id", -1L);
    }

    /**
     * Defaults to 1 rather than 0; getCalendarBadgeCount returns the same value.
     */
    public int getCalendarNewMarkDisplayCount() {
        return getInt("key_calendar_new_mark_display_count", 1);
    }

    /**
     * Defaults to true until setFirstCybevioMigrationExecution(false) is called.
     */
    public boolean isFirstCybevioMigrationExecution() {
        return getBoolean("key_first_cybevio_migration_execution", true);
    }

    public void setConfirmPromotion(boolean confirm) {
        putBoolean("key_confirm_promotion", confirm);
    }

    public void setSuppressCalendarListGuide(boolean suppressed) {
        putBoolean("key_suppress_calendar_list_guide", suppressed);
    }

    public void setIncentiveCognitionCloseDate(long date) {
        writeLong(
                "key_incentive_cognition_close_date", date);
    }

    public long getCalendarNewMarkLastDisplayTime() {
        return getLong("key_calendar_new_mark_last_display_time", 0L);
    }

    public boolean isGroupExtAccountMenuOpen() {
        return getBoolean("key_group_ext_account_menu_open", true);
    }

    public void setConfirmSpam(boolean confirm) {
        putBoolean("key_confirm_spam", confirm);
    }

    public void setSuppressDeepLinkDialog(boolean suppressed) {
        putBoolean("key_suppress_deep_link_dialog", suppressed);
    }

    public List<Pair<Luid, String>> getLuidHashPairs() {
        // Reverses setLuidHashPairs: each stored string is split at commas, the first piece
        // becomes the Luid and the second the hash. Example: "7,ab" gives the pair (Luid "7",
        // "ab"). An absent key gives an empty list, and the order follows the stored set.
        Set<String> pairs =
                getStringSet("key_luid_hash_pairs", new HashSet<String>());
        List<String> lstPairs = new ArrayList<>(pairs);
        List<Pair<Luid, String>> folders = new ArrayList<>();
        for (String p : lstPairs) {
            String[] a = p.split(",");
            folders.add(new Pair<>(new Luid(a[0]), a[1]));
        }
        return folders;
    }

    public long getClosedUpdateNotice() {
        return getLong("key_closed_update_notice", 0L);
    }

    public boolean isGroupFolderOpen() {
        return getBoolean("key_group_folder_open", true);
    }

    public void setConfirmTrash(boolean confirm) {
        putBoolean("key_confirm_trash", confirm);
    }

    public void setSuppressHighlightNotificationGuide(boolean suppressed) {
        putBoolean("key_suppress_highlight_notification_guide", suppressed);
    }

    /**
     * The key is spelt "key_concecutive_days" in both this setter and getConsecutiveDays; the two
     * strings must stay identical or stored days stop being found.
     */
    public void setConsecutiveDays(int days) {
        writeInt("key_concecutive_days", days);
    }

    public long getClosedUpdateNoticeDate() {
        return getLong("key_closed_update_notice_date", 0L);
    }

    public boolean isGroupSearchOpen() {
        return getBoolean("key_group_search_open", true);
    }

    public void setAddressBookPermissionStatus(boolean isPermitted) {
        putBoolean("key_contacts_permission_status", isPermitted);
    }

    public void setSuppressHighlightSidebarGuide(final boolean suppress) {
        putBoolean("suppress_highlight_notification_sidebar_guide", suppress);
    }

    /**
     * getHiddenFolders reads this key too; a missing key gives a new empty set.
     */
    public Set<String> getRecentlyLaunchedDates() {
        return getStringSet("key_recently_launched_dates", new HashSet<String>());
    }

    public boolean isAddressBookPermissionStatus() {
        return getBoolean("key_contacts_permission_status", false);
    }

    public boolean isGroupYidMenuOpen() {
        return getBoolean("key_group_yid_menu_open", true);
    }

    public void setContinuousOperation(boolean show) {
        putBoolean("key_continuous_operation", show);
    }

    public void setSuppressLogoutGuide(boolean suppressed) {
        putBoolean("key_suppress_logout_guide", suppressed);
    }

    /**
     * getLastCountupDate and getQuotaTime read this value, 0 when unset; setQuotaTime also writes
     * it.
     */
    public void setLastCountupDate(long time) {
        writeLong("key_last_countup_date", time);
    }

    /**
     * An unset size reads as 2, which getDisplayStringSizeLabel sends to its default label.
     */
    public int getDisplayStringSize() {
        return getInt("key_display_string_size", 2);
    }

    public boolean isInitialLocalNotify() {
        return getBoolean("key_initial_local_notify", false);
    }

    public void setDefaultLaunchDisplay(boolean isEnable) {
        putBoolean("key_default_launch_display", isEnable);
    }

    public void setSuppressImapWelcomeDialog(boolean suppressed) {
        putBoolean("key_suppress_imap_welcome_dialog", suppressed);
    }

    public void setRecentlyLaunchedDates(Set<String> dates) {
        putStringSet("key_recently_launched_dates", dates);
    }

    // Maps the stored display string size to its label resource.
    public String getDisplayStringSizeLabel(Context context) {
        if (context == null) {
            return null;
        }
        int resId;
        // Sizes 0, 1 and 3 each pick their own string resource; 2 and any other number fall to the
        // default branch. Example: a stored 7 gives the same label as 2.
        switch (getDisplayStringSize()) {
            case 0:
                resId = 2131821525;
                break;
            case 1:
                resId = 2131821526;
                break;
            case 3:
                resId = 2131821528;
                break;
            default:
                resId = 2131821527;
                break;
        }
        return context.getResources().getString(resId);
    }

    /**
     * A null list and an empty list both give false.
     */
    public boolean hasAccount(Context context) {
        List<AppPrefs> accounts = AccountPrefsHelper.listAccountPrefs(context);
        if (accounts == null) {
            return false;
        }
        return accounts.size() != 0;
    }

    public void setDefaultLaunchInboxEnableWhenTelreBexEnable(boolean enabled) {
        putBoolean("key_default_launch_inbox_enable_when_automatic_organization_enable", enabled);
    }

    public void setSuppressMessageListGuideFromCalendar(boolean suppressed) {
        putBoolean("key_suppress_message_list_guide_from_calendar", suppressed);
    }

    public void setIncentiveJsonUpdateDate(long date) {
        writeLong(
                "key_incentive_json_update_date", date);
    }

    /**
     * Returns null until setEncryptedPassword stores a string; this class only stores and returns
     * the string as given.
     */
    public String getEncryptedPassword() {
        return getString("key_encrypted_password", null);
    }

    public boolean isInitialThemeNotify() {
        return getBoolean("key_inital_theme_notify", false);
    }

    public void setDeferredDeeplinkLoginFlag(boolean deferredDeeplinkLoginFlag) {
        putBoolean("key_deferred_deeplink_login_flag", deferredDeeplinkLoginFlag);
    }

    public void setSuppressMessageListSenderIconGuide(boolean suppressed) {
        putBoolean("key_suppress_message_list_sender_icon_guide", suppressed);
    }

    public void setLastReviewDialogDate(long date) {
        writeLong("key_last_review_dialog_date", date);
    }

    public long getYbrowserFetchTime() {
        return getLong("key_ybrowser_fetch_time", 0L);
    }

    public boolean isLegacyKeyStoreUsed() {
        return getBoolean("key_legacy_key_store_used", false);
    }

    public void setDisplayStringSize(int size) {
        writeInt("key_display_string_size", size);
    }

    public void setSuppressReminderFirstSetDialog(boolean suppressed) {
        putBoolean("key_suppress_reminder_first_set_dialog", suppressed);
    }

    public long getIncentiveJsonUpdateDate() {
        return getLong("key_incentive_json_update_date", 0L);
    }

    /**
     * Defaults to true; isFirstStart, isFirstLaunch and isOnboardingDone are all built on this
     * key.
     */
    public boolean isFirstAppBoot() {
        return getBoolean("key_first_app_boot", true);
    }

    public boolean isMailDetailOpen() {
        return getBoolean("key_mail_detail_open", false);
    }

    public void setDisplayedCybevioV2Migration(boolean displayed) {
        putBoolean("key_displayed_cybevio_v2_migration", displayed);
    }

    public void setSuppressSearchFolderGuide(boolean suppressed) {
        putBoolean("key_suppress_search_folder_guide", suppressed);
    }

    public long getLastCountupDate() {
        return getLong("key_last_countup_date", 0L);
    }

    public boolean isFirstContactsPermissionDialogBoot() {
        return getBoolean("key_first_contacts_permission_dialog_boot", false);
    }

    /**
     * Not an override, unlike the other deprecated members here; it reads its own key with a
     * default of true.
     */
    @Deprecated
    public boolean isNotificationLedEnabled() {
        return getBoolean("key_notification_led", true);
    }

    public void setEncryptedPassword(String encryptedPassword) {
        putString("key_encrypted_password", encryptedPassword);
    }

    public void setSuppressSidebarGuide(boolean suppressed) {
        putBoolean("key_suppress_sidebar_guide", suppressed);
    }

    public void setServerTime(long serverTime) {
        writeLong("key_server_time", serverTime);
    }

    public boolean isFirstInstall() {
        return getBoolean(KEY_FIRST_INSTALL, true);
    }

    @Deprecated
    public boolean isNotificationSoundEnabled() {
        return getBoolean("key_notification_sound", false);
    }

    public void setYbrowserFetchTime(long cacheTime) {
        writeLong("key_ybrowser_fetch_time", cacheTime);
    }

    /**
     * Writes only while the key is absent, so the first time stored is kept even if it equals the
     * getter's default of -1. Example: a first call with 100 stores 100, and a later call with 200
     * leaves 100. setSidebarGuideTime also routes here.
     */
    public void setSuppressSidebarGuideTime(long time) {
        if (!contains("key_suppress_sidebar_guide_time")) {
            writeLong("key_suppress_sidebar_guide_time", time);
        }
    }

    public int getAccountDeleteStatus() {
        return getInt("key_account_delete_status", 0);
    }

    public long getFirstLoginTime() {
        return getLong("key_first_login_time", 0L);
    }

    public boolean isOriginalThemeConfirmed() {
        return getBoolean("key_original_theme_confirmed", true);
    }

    /**
     * The argument is stored as given, so true keeps isFirstAppBoot returning true and false ends
     * the first-start state.
     */
    public void setFirstAppBoot(boolean appNotBooted) {
        putBoolean("key_first_app_boot", appNotBooted);
    }

    public void setSuppressSwipeDelete(boolean suppressed) {
        putBoolean("key_suppress_swipe_delete", suppressed);
    }

    public long getLastReviewDialogDate() {
        return getLong("key_last_review_dialog_date", 0L);
    }

    public long getHighlightNotificationChannelIdNext() {
        return getLong("key_highlight_notification_channel_id_next", 0L);
    }

    public boolean isPendingCompositionNotAppliedExceptionOccurred() {
        return getBoolean(KEY_PENDING_COMPOSITION_HAS_NOT_BEEN_APPLIED_EXCEPTION_OCCURRED, false);
    }

    public void setFirstBootAfterUpdatedCalendarAppealVersion(boolean isFirstBoot) {
        putBoolean("key_is_first_boot_after_updated_calendar_appeal_version", isFirstBoot);
    }

    /**
     * Uses the same write-once check on contains as setSuppressSidebarGuideTime, so only the first
     * time is kept.
     */
    public void setSuppressSwipeDeleteGuideTime(long time) {
        if (!contains("key_suppress_swipe_delete_guide_time")) {
            writeLong("key_suppress_swipe_delete_guide_time", time);
        }
    }

    public void setNotLaunchedDay(int days) {
        writeInt("not_launched_day", days);
    }

    public int getInducementValue() {
        return getInt(KEY_INDUCEMENT_VALUE, 0);
    }

    /**
     * Returns the flag boxed as a Boolean, with true when unset; isTelvaTraSetting unboxes it.
     */
    public Boolean getTelvaTraSetting() {
        return getBoolean("key_quick_tool_setting", true);
    }

    public void setFirstContactsPermissionDialogBoot(boolean isFirstBoot) {
        putBoolean("key_first_contacts_permission_dialog_boot", isFirstBoot);
    }

    public void setSuppressSwipeMove(boolean suppressed) {
        putBoolean("key_suppress_swipe_move", suppressed);
    }

    /**
     * Defaults to true; isNotifyOn reads this same key.
     */
    public boolean isDefaultLaunchDisplay() {
        return getBoolean("key_default_launch_display", true);
    }

    /**
     * Its 0 default doubles as the "not yet set" signal that setInitialSyncServerTime checks
     * before writing.
     */
    public long getInitialSyncServerTime() {
        return getLong("key_initial_sync_server_time", 0L);
    }

    public boolean isRegenerateDatabase() {
        return getBoolean(KEY_REGENERATE_DATABASE, false);
    }

    public void setFirstLoginTime(Long firstLoginTime) {
        writeLong("key_first_login_time", firstLoginTime);
    }

    /**
     * Same write-once rule as the other guide-time setters, so only the first time stored
     * survives.
     */
    public void setSuppressSwipeMoveGuideTime(long time) {
        if (!contains("key_suppress_swipe_move_guide_time")) {
            writeLong("key_suppress_swipe_move_guide_time", time);
        }
    }

    /**
     * getVersion and getSyncMode both read this key, and setSortOrder writes it.
     */
    public int getConsecutiveDays() {
        return getInt("key_concecutive_days", 1);
    }

    public String getInitialThemeId() {
        return getString("key_initial_theme_id", null);
    }

    public boolean isRegistrationIdReplacedDuringCybevioV2Migration() {
        return getBoolean("key_registration_id_replaced_during_cybevio_v2_migration", false);
    }

    public void setFirstCybevioMigrationExecution(boolean flag) {
        putBoolean("key_first_cybevio_migration_execution", flag);
    }

    public void setSwitchGmailAccountGuideSuppressed(boolean suppressed) {
        putBoolean("key_suppress_switch_gmail_account_guide", suppressed);
    }

    // The names the screens and dialogs call, joined to the settings above.
    public void setVoiceAppealNextShowTime(long nextAppealDate) {
        setVoiceDataProvisionNextAppealDate(nextAppealDate);
    }

    public int getVoiceAppealCount() {
        return getVoiceDataProvisionAppealCount();
    }

    public void setVoiceAppealCount(int count) {
        setVoiceDataProvisionAppealCount(count);
    }

    public boolean isVoiceDataProvisionAnswered() {
        return isVoiceDataProvisionAgreementAnswered();
    }

    public void setVoiceDataProvisionAnswered(boolean answered) {
        setVoiceDataProvisionAgreementAnswered(answered);
    }

    public void setSuppressSwitchGmailAccountGuide(boolean suppressed) {
        setSwitchGmailAccountGuideSuppressed(suppressed);
    }

    public long getSidebarGuideTime() {
        return getSuppressSidebarGuideTime();
    }

    public void setSidebarGuideTime(long time) {
        setSuppressSidebarGuideTime(time);
    }

    /**
     * Writes key_confirm_promotion, the flag isConfirmPromotion reads.
     */
    public void setShowWelcomeConfirmation(boolean show) {
        setConfirmPromotion(show);
    }

    /**
     * Writes key_confirm_spam, the flag isConfirmSpam reads.
     */
    public void setShowArchiveConfirmation(boolean show) {
        setConfirmSpam(show);
    }

    /**
     * Writes key_confirm_trash, the flag isConfirmTrash reads.
     */
    public void setShowDeleteConfirmation(boolean show) {
        setConfirmTrash(show);
    }

    public long getPromotionAlreadyNotified() {
        return getPromotionsAlreadyNotified();
    }

    public void setPromotionAlreadyNotified(long requestTime) {
        setPromotionsAlreadyNotified(requestTime);
    }

    public long getPromotionJsonUpdateTime() {
        return getPromotionsJsonUpdateTime();
    }

    public String getPendingThemeId() {
        return getInitialThemeId();
    }

    public void setPendingThemeId(String themeId) {
        setInitialThemeId(themeId);
    }

    public boolean isFirstStart() {
        return isFirstAppBoot();
    }

    public void setFirstStart(boolean firstStart) {
        setFirstAppBoot(firstStart);
    }

    /**
     * Like the other three group-expanded getters here, it defaults to true, so a group reads as
     * expanded until its setter stores false.
     */
    public boolean isAccountGroupExpanded() {
        return isGroupYidMenuOpen();
    }

    public boolean isExtAccountGroupExpanded() {
        return isGroupExtAccountMenuOpen();
    }

    public boolean isFolderGroupExpanded() {
        return isGroupFolderOpen();
    }

    public boolean isSearchGroupExpanded() {
        return isGroupSearchOpen();
    }

    /**
     * Reads the feedback dialog pop-enable key with a default of true; setShowPermissionDialog
     * writes it.
     */
    public boolean isPermissionPromptEnabled() {
        return isTelreBexMailFeedbackDialogPopEnable();
    }

    /**
     * These three easy-filter hint getters read their own keys with defaults of false, 0 and 0.
     */
    public boolean isEasyFilterHintDismissed() {
        return getBoolean("key_easy_filter_hint_dismissed", false);
    }

    public int getEasyFilterHintCount() {
        return getInt("key_easy_filter_hint_count", 0);
    }

    public long getEasyFilterHintTime() {
        return getLong("key_easy_filter_hint_time", 0L);
    }

    /**
     * Reads the TelreBex feedback status key, the same one isFeedbackEnabled reads.
     */
    public boolean isImapLoginFromYmailTutorial() {
        return isTelreBexMailFeedbackStatus();
    }

    public boolean isTelvaTraSetting() {
        return getTelvaTraSetting();
    }

    // PrefsStore: the names its users read, backed by the keys above. Its users read and write
    // one setting under two names (AccountDataDeleteUseCase reads the possibly deleted account as
    // selectedAccountId and writes it as lastSyncTime; the wake-up stores read pageSize/sortOrder
    // and write syncMode/retentionCount; the review's day count is read as version and written as
    // sortOrder), so each getter and setter below follows its users.
    @Override
    public int getVersion() {
        return getConsecutiveDays();
    }

    @Override
    public long getSelectedAccountId() {
        return getPossiblyDeletedAccountId();
    }

    @Override
    public void setSelectedAccountId(long date) {
        setIncentiveCognitionCloseDate(date);
    }

    @Override
    public boolean isNotifyOn() {
        return isDefaultLaunchDisplay();
    }

    @Override
    public boolean isNotifyEnabled() {
        return isDefaultLaunchInboxEnableWhenTelreBexEnable();
    }

    @Override
    public int getPageSize() {
        return getWakeUpNotificationContentNumber();
    }

    @Override
    public void setPageSize(int status) {
        setAccountDeleteStatus(status);
    }

    @Override
    public long getLastSyncTime() {
        return getIncentiveCognitionCloseDate();
    }

    @Override
    public void setLastSyncTime(long accountId) {
        setPossiblyDeletedAccountId(accountId);
    }

    @Override
    public int getRetentionCount() {
        return getAccountDeleteStatus();
    }

    @Override
    public void setRetentionCount(int days) {
        setNotLaunchedDay(days);
    }

    /**
     * Unlike most PrefsStore pairs here, this getter and setRetentionTime use the same key,
     * key_incentive_json_update_date.
     */
    @Override
    public long getRetentionTime() {
        return getIncentiveJsonUpdateDate();
    }

    @Override
    public void setRetentionTime(long date) {
        setIncentiveJsonUpdateDate(date);
    }

    /**
     * getCacheTime and setCacheTime share key_last_review_dialog_date, 0 when unset.
     */
    @Override
    public long getCacheTime() {
        return getLastReviewDialogDate();
    }

    @Override
    public void setCacheTime(long date) {
        setLastReviewDialogDate(date);
    }

    @Override
    public int getSyncMode() {
        return getConsecutiveDays();
    }

    @Override
    public void setSyncMode(int number) {
        setWakeUpNotificationContentNumber(number);
    }

    /**
     * getQuotaTime and setQuotaTime share key_last_countup_date.
     */
    @Override
    public long getQuotaTime() {
        return getLastCountupDate();
    }

    @Override
    public void setQuotaTime(long time) {
        setLastCountupDate(time);
    }

    @Override
    public int getSortOrder() {
        return getNotLaunchedDay();
    }

    @Override
    public void setSortOrder(int days) {
        setConsecutiveDays(days);
    }

    /**
     * The list comes from the stored string set, so its order is the set's order, not the order
     * setFolderOrder was given.
     */
    @Override
    public List<Pair<Luid, String>> getFolderOrder() {
        return getLuidHashPairs();
    }

    @Override
    public void setFolderOrder(List<Pair<Luid, String>> pairs) {
        setLuidHashPairs(pairs);
    }

    /**
     * Backed by key_recently_launched_dates, so setHiddenFolders and setRecentlyLaunchedDates
     * overwrite each other.
     */
    @Override
    public Set<String> getHiddenFolders() {
        return getRecentlyLaunchedDates();
    }

    @Override
    public void setHiddenFolders(Set<String> dates) {
        setRecentlyLaunchedDates(dates);
    }

    @Override
    public void setRetention(long serverTime) {
        setServerTime(serverTime);
    }

    // The message list screen reads and writes these settings under its own names.

    public boolean isOrganizationDisabled() {
        return isDefaultLaunchInboxEnableWhenTelreBexEnable();
    }

    public boolean isMainFolderOptedOut() {
        return isDefaultLaunchInboxEnableWhenTelreBexEnable();
    }

    /**
     * Reads the closed new-feature version, 0 when unset.
     */
    public long getLastReviewTime() {
        return getClosedNewFeature();
    }

    /**
     * Writes KEY_NEW_FEATURE_NOTIFY, which getNewFeatureNotify reads.
     */
    public void setNewFeatureAnnouncementUpdateTime(long updateTime) {
        setNewFeatureNotify(updateTime);
    }

    /**
     * Reads key_suppress_highlight_notification_guide, 0 being impossible here: false when unset.
     */
    public boolean isGuideDisplayBlocked() {
        return isHighlightNotificationGuideSuppressed();
    }

    /**
     * Follows isFirstStart down to key_first_app_boot, so it is true until that key holds false.
     */
    public boolean isFirstLaunch() {
        return isFirstStart();
    }

    /**
     * Writes the deep link dialog suppression flag that isDeepLinkDialogSuppressed reads.
     */
    public void setDeeplinkCompleteShown(boolean shown) {
        setSuppressDeepLinkDialog(shown);
    }

    /**
     * Reads the same flag setUpdateLoginGuideTutorialShown writes; isImapLoginGuideRequired
     * returns its inverse.
     */
    public boolean isImapLoginGuideShown() {
        return isUpdateLoginGuideTutorialShown();
    }

    public int getCalendarBadgeCount() {
        return getCalendarNewMarkDisplayCount();
    }

    public boolean isFeedbackEnabled() {
        return isTelreBexMailFeedbackStatus();
    }

    /** Asks for the message list to be fetched again once the account switch has settled. */
    public void setRefreshRequested(boolean requested) {
        putBoolean("key_refresh_requested", requested);
    }

    /** The missing-system-folder alert's "do not show again" box. */
    public void setRefreshRequired(boolean suppressed) {
        setSuppressAlertMissingSystemFolder(suppressed);
    }

    /** The permission prompt's switch, which isPermissionPromptEnabled reads. */
    public void setShowPermissionDialog(boolean enabled) {
        setTelreBexMailFeedbackDialogPopEnable(enabled);
    }

    /** Whether more than one account is logged in. */
    public boolean hasOtherAccount() {
        // Takes the application context from YMailApplication rather than from a caller; a null
        // list or exactly one account both give false.
        List<AppPrefs> accounts = AccountPrefsHelper.listAccountPrefs(YMailApplication.getApplication());
        return accounts != null && accounts.size() > 1;
    }

    /** The main folder needs a logged-in account (see hasAccount). */
    public boolean isMainFolderEnabled() {
        // Passes the application context to hasAccount, so a null or empty account list gives
        // false.
        return hasAccount(YMailApplication.getApplication());
    }

    /** The first start's introduction has been gone through. */
    public boolean isOnboardingDone() {
        // Inverse of key_first_app_boot: false until setFirstStart(false) stores false there.
        return !isFirstStart();
    }

    /** A folder cache found invalid has the database built again at the next start. */
    public void setFolderCacheValid(boolean valid) {
        // Stores the inverse: setFolderCacheValid(false) stores true, which isRegenerateDatabase
        // then returns.
        setRegenerateDatabase(!valid);
    }

    /** The side bar's login guide stays until its tutorial has been shown. */
    public boolean isImapLoginGuideRequired() {
        // Example: before setUpdateLoginGuideTutorialShown(true) the flag reads false, so this
        // returns true.
        return !isUpdateLoginGuideTutorialShown();
    }

    /** The side bar's login guide is offered unless the side bar guides are turned off. */
    public boolean isImapLoginGuideAvailable() {
        // Inverse of key_suppress_sidebar_guide, so it returns true until
        // setSuppressSidebarGuide(true) is called.
        return !isSidebarGuideSuppressed();
    }
}
