/*
 * Keeps one account's settings as typed Kotlin properties over the AppPreferences key-value store,
 * with each property tied to one string key in the companion object. Getters return a fixed
 * default while a key is absent, and setters write through putString, putBoolean, writeInt or
 * writeLong. A few values are encoded before storing: an Int list as a comma-joined string, folder
 * IDs as a colon-separated string, FeatureState as its value string, and a PermissionState as an
 * Int ordinal. Signatures and other addresses are families of keys made from a prefix plus an
 * index from 0. The clear methods delete a family by walking the indexes upward until the first
 * one with no key.
 */
package app.prefs

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import app.permission.PermissionState
import app.setup.FeatureState

/**
 * Passes context and fileName unchanged to AppPreferences, whose getters, setters, remove,
 * contains and prefs are the only storage calls used here.
 */
class AppPrefs(context: Context, fileName: String) : AppPreferences(context, fileName) {

    /**
     * getString can hand back null, so the elvis turns both an absent key and a stored null into
     * an empty string.
     */
    var calendarUpdateDate: String
        get() = getString(KEY_CALENDAR_UPDATE_DATE, "") ?: ""
        set(value) = putString(KEY_CALENDAR_UPDATE_DATE, value)

    var imageBlockSetting: Int
        get() = getInt(KEY_IMAGE_BLOCK_SETTING, 0)
        set(value) = writeInt(KEY_IMAGE_BLOCK_SETTING, value)

    /**
     * Reads 0 while unset, the same value clearFarm writes, so a read alone cannot tell never-set
     * from cleared.
     */
    var farm: Int
        get() = getInt(KEY_FARM, 0)
        set(value) = writeInt(KEY_FARM, value)

    fun clearFarm() {
        // Writes 0 rather than removing the key, so contains(KEY_FARM) stays true after a clear.
        farm = 0
    }

    var recreateStatus: Int
        get() = getInt(KEY_RECREATE_STATUS, 0)
        set(value) = writeInt(KEY_RECREATE_STATUS, value)

    var isMynameAddress: Boolean
        get() = getBoolean(KEY_IS_MYNAME_ADDRESS, false)
        set(value) = putBoolean(KEY_IS_MYNAME_ADDRESS, value)

    var isAddedYmailDomain: Boolean
        get() = getBoolean(KEY_ADDED_YMAIL_DOMAIN, false)
        set(value) = putBoolean(KEY_ADDED_YMAIL_DOMAIN, value)

    var isYmobile: Boolean
        get() = getBoolean(KEY_IS_YMOBILE, false)
        set(value) = putBoolean(KEY_IS_YMOBILE, value)

    var isHasExtraAccount: Boolean
        get() = getBoolean(KEY_HAS_EXTRA_ACCOUNT, false)
        set(value) = putBoolean(KEY_HAS_EXTRA_ACCOUNT, value)

    /**
     * Deletes every signature entry from index 0 upward and stops at the first index with no
     * address key. The text, active and rich-text keys at an index go only with that index's
     * address. Example: addresses stored at 0, 1 and 3 are cleared at 0 and 1, the walk stops at
     * 2, and everything at index 3 stays.
     */
    fun clearSignatures() {
        // Returns without removing anything when the underlying prefs is null, and the loop below
        // checks keys on that same object.
        val pref = prefs ?: return
        var idx = 0
        while (pref.contains(KEY_SIGNATURE_ADDRESS + idx)) {
            remove(KEY_SIGNATURE_ADDRESS + idx)
            // Each companion key is checked before removal, so an index that has an address but no
            // text, active flag or rich text is still cleared cleanly.
            if (pref.contains(KEY_SIGNATURE_TEXT + idx)) remove(KEY_SIGNATURE_TEXT + idx)
            if (pref.contains(KEY_SIGNATURE_ACTIVE + idx)) remove(KEY_SIGNATURE_ACTIVE + idx)
            if (pref.contains(KEY_RICH_TEXT_SIGNATURE + idx)) remove(KEY_RICH_TEXT_SIGNATURE + idx)
            idx++
        }
    }

    /**
     * Removes the main and default-from addresses first, then walks other-address keys from index
     * 0 until the first gap, as clearSignatures does. It checks with this class's contains rather
     * than prefs, so it has no null early return.
     */
    fun clearAddresses() {
        remove(KEY_MAIL_ADDRESS)
        remove(KEY_DEFAULT_FROM_ADDRESS)
        var idx = 0
        // Stops at the first missing index. Example: other addresses at 0 and 2 leave index 2 in
        // place once index 1 is found missing.
        while (contains(KEY_OTHER_ADDRESS + idx)) {
            remove(KEY_OTHER_ADDRESS + idx)
            idx++
        }
    }

    var isMailPlus: Boolean
        get() = getBoolean(KEY_IS_MAIL_PLUS, false)
        set(value) = putBoolean(KEY_IS_MAIL_PLUS, value)

    var isAntiVirus: Boolean
        get() = getBoolean(KEY_IS_ANTI_VIRUS, false)
        set(value) = putBoolean(KEY_IS_ANTI_VIRUS, value)

    var isJpPremium: Boolean
        get() = getBoolean(KEY_IS_JP_PREMIUM, false)
        set(value) = putBoolean(KEY_IS_JP_PREMIUM, value)

    /**
     * Reads false while unset, so use hasStoredAd to tell a stored false from a value never
     * written.
     */
    var hasAd: Boolean
        get() = getBoolean(KEY_HAS_AD, false)
        set(value) = putBoolean(KEY_HAS_AD, value)

    /**
     * True as soon as any value, true or false, has been written under the ad key.
     */
    fun hasStoredAd() = contains(KEY_HAS_AD)

    /**
     * Defaults to true, so the schedule badge shows until it is turned off.
     */
    var isDisplayScheduleBadge: Boolean
        get() = getBoolean(KEY_IS_DISPLAY_SCHEDULE_BADGE, true)
        set(value) = putBoolean(KEY_IS_DISPLAY_SCHEDULE_BADGE, value)

    var isAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday: Boolean
        get() = getBoolean(KEY_IS_ALREADY_OPENED_CALENDAR_WITH_SCHEDULE_NUMBER_BADGE_AT_TODAY, false)
        set(value) = putBoolean(KEY_IS_ALREADY_OPENED_CALENDAR_WITH_SCHEDULE_NUMBER_BADGE_AT_TODAY, value)

    /**
     * Stays 0 until the first stored time, so any elapsed-time check against it passes on first
     * use.
     */
    var executeGetScheduleNumberApiDate: Long
        get() = getLong(KEY_EXECUTE_GET_SCHEDULE_NUMBER_API_DATE, 0L)
        set(value) = writeLong(KEY_EXECUTE_GET_SCHEDULE_NUMBER_API_DATE, value)

    /**
     * Defaults to -1, so a stored count of 0 can be told apart from one never fetched.
     */
    var calendarScheduleNumber: Int
        get() = getInt(KEY_CALENDAR_SCHEDULE_NUMBER, -1)
        set(value) = writeInt(KEY_CALENDAR_SCHEDULE_NUMBER, value)

    /**
     * Defaults to true, so a fresh account counts as still needing its initial sync.
     */
    var isInitialSync: Boolean
        get() = getBoolean(KEY_INITIAL_SYNC, true)
        set(value) = putBoolean(KEY_INITIAL_SYNC, value)

    var folderUpdateTime: Long
        get() = getLong(KEY_FOLDER_UPDATE_TIME, 0)
        set(value) = writeLong(KEY_FOLDER_UPDATE_TIME, value)

    /** When the account was last used, in epoch milliseconds; 0 until stamped. */
    var lastAccessTime: Long
        get() = getLong(KEY_LAST_ACCESS_TIME, 0)
        set(value) = writeLong(KEY_LAST_ACCESS_TIME, value)

    var isJediUser: Boolean
        get() = getBoolean(KEY_JEDI_USER, true)
        set(value) = putBoolean(KEY_JEDI_USER, value)

    /**
     * nullDefault is a String?-typed null, so an absent guid reads back as null rather than an
     * empty string.
     */
    var guid: String?
        get() = getString(KEY_GUID, nullDefault)
        set(value) = putString(KEY_GUID, value)

    var isLoadingAccount: Boolean
        get() = getBoolean(KEY_LOADING_ACCOUNT, false)
        set(value) = putBoolean(KEY_LOADING_ACCOUNT, value)

    var isRepopCollaborationRegisterDialog: Boolean
        get() = getBoolean(KEY_IS_REPOP_COLLABORATION_REGISTER_DIALOG, false)
        set(value) = putBoolean(KEY_IS_REPOP_COLLABORATION_REGISTER_DIALOG, value)

    /**
     * The default is evaluated at each read, so while the key is unset the getter returns the
     * current time. Two reads a minute apart then differ by a minute, and elapsed time measured
     * from it is zero.
     */
    var registerDialogSkippingDate: Long
        get() = getLong(KEY_REGISTER_DIALOG_SKIPPING_DATE, System.currentTimeMillis())
        set(value) = writeLong(KEY_REGISTER_DIALOG_SKIPPING_DATE, value)

    /**
     * Starts at 0 and counts only what callers write, since nothing here increments it.
     */
    var registerDialogRepopCount: Int
        get() = getInt(KEY_REGISTER_DIALOG_REPOP_COUNT, 0)
        set(value) = writeInt(KEY_REGISTER_DIALOG_REPOP_COUNT, value)

    var sidebarNotDisplayedDayCounter: Int
        get() = getInt(KEY_SIDEBAR_NOT_DISPLAYED_DAY_COUNTER, 0)
        set(value) = writeInt(KEY_SIDEBAR_NOT_DISPLAYED_DAY_COUNTER, value)

    var pushNotificationId: Int
        get() = getInt(KEY_PUSH_NOTIFICATION_ID, 0)
        set(value) = writeInt(KEY_PUSH_NOTIFICATION_ID, value)

    var isImapInitialSyncToastShown: Boolean
        get() = getBoolean(KEY_IS_IMAP_INITIAL_SYNC_TOAST_SHOWN, false)
        set(value) = putBoolean(KEY_IS_IMAP_INITIAL_SYNC_TOAST_SHOWN, value)

    var isImapLoginFromPromotion: Boolean
        get() = getBoolean(KEY_IS_IMAP_LOGIN_FROM_PROMOTION, false)
        set(value) = putBoolean(KEY_IS_IMAP_LOGIN_FROM_PROMOTION, value)

    var isLocalNewFeatureAnnounceShouldShow: Boolean
        get() = getBoolean(KEY_LOCAL_NEW_FEATURE_ANNOUNCE_SHOULD_SHOW, false)
        set(value) = putBoolean(KEY_LOCAL_NEW_FEATURE_ANNOUNCE_SHOULD_SHOW, value)

    var isImapLoginFromYmailTutorial: Boolean
        get() = getBoolean(KEY_IS_IMAP_LOGIN_FROM_YMAIL_TUTORIAL, false)
        set(value) = putBoolean(KEY_IS_IMAP_LOGIN_FROM_YMAIL_TUTORIAL, value)

    /**
     * Stored under the automatic-organization flag key, the same family as the status and dialog
     * keys below.
     */
    var isAlreadyChangedTelreBexStatusToAllowFlag: Boolean
        get() = getBoolean(KEY_IS_ALREADY_CHANGED_AUTOMATIC_ORGANIZATION_STATUS_TO_ALLOW_FLAG, false)
        set(value) = putBoolean(KEY_IS_ALREADY_CHANGED_AUTOMATIC_ORGANIZATION_STATUS_TO_ALLOW_FLAG, value)

    /**
     * Reads an empty string while unset. The setter takes null and passes it straight to
     * putString.
     */
    var telreBexStatus: String?
        get() = getString(KEY_AUTOMATIC_ORGANIZATION_STATUS, "")
        set(value) = putString(KEY_AUTOMATIC_ORGANIZATION_STATUS, value)

    var isTelreBexPermissionDialogHadAlreadyDisplayed: Boolean
        get() = getBoolean(KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_HAD_ALREADY_DISPLAYED, false)
        set(value) = putBoolean(KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_HAD_ALREADY_DISPLAYED, value)

    /**
     * Stays 0 until a skip is stored, so a comparison against it treats the dialog as never
     * skipped.
     */
    var telreBexPermissionDialogLastSkippingDate: Long
        get() = getLong(KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_LAST_SKIPPING_DATE, 0L)
        set(value) = writeLong(KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_LAST_SKIPPING_DATE, value)

    /**
     * Whether the post-login step for this account (run once its data permission is ALLOW after a
     * new installation) has been done.
     */
    var isPermissionHandled: Boolean
        get() = getBoolean(KEY_PERMISSION_HANDLED, false)
        set(value) = putBoolean(KEY_PERMISSION_HANDLED, value)

    var emergencyUpdateTime: Long
        get() = getLong(KEY_EMERGENCY_UPDATE_TIME, 0L)
        set(value) = writeLong(KEY_EMERGENCY_UPDATE_TIME, value)

    /**
     * Defaults to true, so with no stored value the popup counts as already shown.
     */
    var isEmergencyPopupShown: Boolean
        get() = getBoolean(KEY_EMERGENCY_POPUP_SHOWN, true)
        set(value) = putBoolean(KEY_EMERGENCY_POPUP_SHOWN, value)

    /**
     * Stored as one comma-joined string. Example: listOf(3, 17) is written as "3,17" and read back
     * as [3, 17]. An empty list is written as "" and reads back as an empty list.
     */
    var highlightNotificationIdList: List<Int>
        get() {
            val stringList = getString(KEY_HIGHLIGHT_NOTIFICATION_ID_LIST, "")
            return when {
                // An absent key and an empty string both yield an empty list. Any other piece that
                // is not an integer makes toInt throw NumberFormatException out of this getter.
                stringList.isNullOrEmpty() -> emptyList()
                else -> stringList.split(",").map { it.toInt() }
            }
        }
        set(value) = putString(KEY_HIGHLIGHT_NOTIFICATION_ID_LIST, value.joinToString(","))

    /**
     * Stores the string as given. notNotificationFolderIds later splits it on colons, and null is
     * passed through to putString.
     */
    fun setNotNotificationFolders(folderIds: String?) {
        putString(KEY_NOT_NOTIFICATION_FOLDERS, folderIds)
    }

    /**
     * Returns null, not an empty list, when nothing or an empty string is stored. Otherwise it
     * splits on ":" and drops empty pieces. Example: "a::b:" gives [a, b], while ":::" gives an
     * empty list rather than null.
     */
    val notNotificationFolderIds: List<String>?
        get() {
            val folders = getString(KEY_NOT_NOTIFICATION_FOLDERS, null)
            if (folders.isNullOrEmpty()) return null
            return folders.split(":".toPattern()).filter { !TextUtils.isEmpty(it) }
        }

    /**
     * Holds a PermissionState ordinal, defaulting to UNDEFINED's, so reordering that enum's
     * entries would change what already stored numbers mean.
     */
    var dataProvisionStatus: Int
        get() = getInt(KEY_DATA_PROVISION_STATUS, PermissionState.UNDEFINED.ordinal)
        set(value) = writeInt(KEY_DATA_PROVISION_STATUS, value)

    fun setNotificationVibrate(value: Boolean) {
        putBoolean(KEY_NOTIFICATION_VIBRATE, value)
    }

    /**
     * Stores the URI's string form, and a null URI stores null through putString.
     */
    fun setNotificationSoundUri(uri: Uri?) {
        putString(KEY_NOTIFICATION_SOUND_URI, uri?.toString())
    }

    /**
     * TargetApi only tells lint which API level to check against and adds no runtime version
     * check, so this runs on any API level it is called on.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun clearNotificationLedIndex() {
        remove(KEY_NOTIFICATION_LED_INDEX)
    }

    fun setOverviewNotification(value: Boolean) {
        putBoolean(KEY_OVERVIEW_NOTIFICATION, value)
    }

    /**
     * orEmpty makes a null from getString read as an empty string.
     */
    var messageFilterDefaultFolderId: String
        get() = getString(KEY_MESSAGE_FILTER_DEFAULT_FOLDER_ID, "").orEmpty()
        set(value) = putString(KEY_MESSAGE_FILTER_DEFAULT_FOLDER_ID, value)

    fun setDynamicThemeType(value: String?) {
        putString(KEY_DYNAMIC_THEME_TYPE, value)
    }

    /**
     * Writes under the key string "key_theme_number", which lacks the dynamic prefix the type and
     * name keys carry.
     */
    fun setDynamicThemeNumber(value: String) {
        putString(KEY_DYNAMIC_THEME_NUMBER, value)
    }

    fun setDynamicThemeName(value: String?) {
        putString(KEY_DYNAMIC_THEME_NAME, value)
    }

    /**
     * Like the other String properties here, an absent or null value reads as an empty string.
     */
    var reminderData: String
        get() = getString(KEY_REMINDER_DATA, "") ?: ""
        set(value) { putString(KEY_REMINDER_DATA, value) }

    var highlightData: String
        get() = getString(KEY_HIGHLIGHT_DATA, "") ?: ""
        set(value) { putString(KEY_HIGHLIGHT_DATA, value) }

    var highlightAccountIndex: Int
        get() = getInt(KEY_HIGHLIGHT_ACCOUNT_INDEX, 0)
        set(value) = writeInt(KEY_HIGHLIGHT_ACCOUNT_INDEX, value)

    /**
     * Removes only the highlight data and account index, which then read as "" and 0. The
     * highlight notification ID list is left in place.
     */
    fun clearHighlight() {
        remove(KEY_HIGHLIGHT_DATA)
        remove(KEY_HIGHLIGHT_ACCOUNT_INDEX)
    }

    /**
     * Stored as the enum's value string, and an absent key reads as DISABLED's value.
     */
    var notificationState: FeatureState
        get() {
            val state = getString(KEY_NOTIFICATION_STATE, FeatureState.DISABLED.value)
            return try {
                // If fromValue throws, for example on a value string it does not map, the state
                // falls back to DISABLED rather than failing the read.
                FeatureState.fromValue(state)
            } catch (e: Exception) {
                FeatureState.DISABLED
            }
        }
        set(value) = putString(KEY_NOTIFICATION_STATE, value.value)

    /**
     * Null while unset, and the setter also accepts null.
     */
    var notificationChannelCommonId: String?
        get() = getString(KEY_NOTIFICATION_CHANNEL_COMMON_ID, null)
        set(value) = putString(KEY_NOTIFICATION_CHANNEL_COMMON_ID, value)

    /**
     * Pairs with clearNotificationLedIndex, which removes this same key.
     */
    fun setNotificationLedIndex(value: Int) {
        writeInt(KEY_NOTIFICATION_LED_INDEX, value)
    }

    fun setReminderSentNotificationDataDate(value: Long) {
        writeLong(KEY_SENT_NOTIFICATION_DATA_DATE, value)
    }

    fun setGetUserDataDate(value: Long) {
        writeLong(KEY_GET_USER_DATA_DATE, value)
    }

    /** The time the last new-mail push for this account was received. */
    fun setLastNotificationTime(value: Long) {
        writeLong(KEY_LAST_NOTIFICATION_TIME, value)
    }

    var isDataDiscoveryStatus: Boolean
        get() = getBoolean(KEY_DATA_DISCOVERY_STATUS, false)
        set(value) = putBoolean(KEY_DATA_DISCOVERY_STATUS, value)

    var isForcedChangeOfDefaultLaunchDisplay: Boolean
        get() = getBoolean(KEY_FORCED_CHANGE_OF_DEFAULT_LAUNCH_DISPLAY, false)
        set(value) = putBoolean(KEY_FORCED_CHANGE_OF_DEFAULT_LAUNCH_DISPLAY, value)

    /**
     * Starts at 0 and changes only through the setter, since nothing here increments it.
     */
    var a1AppealCount: Int
        get() = getInt(KEY_A1_APPEAL_COUNT, 0)
        set(value) = writeInt(KEY_A1_APPEAL_COUNT, value)

    /**
     * Stays 0 until stamped, so any interval check against it treats the appeal as never shown.
     */
    var superEasyFilterLastAppealTime: Long
        get() = getLong(KEY_SUPER_EASY_FILTER_LAST_APPEAL_TIME, 0L)
        set(value) = writeLong(KEY_SUPER_EASY_FILTER_LAST_APPEAL_TIME, value)

    /**
     * Reads an empty string while unset, so callers that parse it as JSON must handle "".
     */
    var userTrainingPrJson: String
        get() = getString(KEY_USER_TRAINING_PR_JSON, "") ?: ""
        set(value) = putString(KEY_USER_TRAINING_PR_JSON, value)

    var userTrainingPrUpdateTimeMs: Long
        get() = getLong(KEY_USER_TRAINING_PR_UPDATE_TIME_MS, 0L)
        set(value) = writeLong(KEY_USER_TRAINING_PR_UPDATE_TIME_MS, value)

    var userTrainingPrCloseTimeMs: Long
        get() = getLong(KEY_USER_TRAINING_PR_CLOSE_TIME_MS, 0L)
        set(value) = writeLong(KEY_USER_TRAINING_PR_CLOSE_TIME_MS, value)

    /**
     * Defaults to an empty set, and the elvis also turns a null from getStringSet into one. The
     * setter replaces the whole stored set, so adding one ID means reading, copying with the new
     * ID and assigning.
     */
    var userTrainingPrClosePatternIdSet: Set<String>
        get() = getStringSet(KEY_USER_TRAINING_PR_CLOSE_PATTERN_ID_SET, setOf<String>()) ?: setOf()
        set(value) = putStringSet(KEY_USER_TRAINING_PR_CLOSE_PATTERN_ID_SET, value)

    var isTokenExpired: Boolean
        get() = getBoolean(KEY_TOKEN_EXPIRED, false)
        set(value) = putBoolean(KEY_TOKEN_EXPIRED, value)

    /**
     * Stays 0 until the first sync time is stored.
     */
    var reminderAddressBookLastSyncTime: Long
        get() = getLong(KEY_ADDRESS_BOOK_LAST_SYNC_TIME, 0L)
        set(value) = writeLong(KEY_ADDRESS_BOOK_LAST_SYNC_TIME, value)

    /**
     * Whether the reminder list looks its reminders' messages up on the server again. Defaults to
     * true until a value is stored.
     */
    fun isReminderSyncEnabled(): Boolean = getBoolean(KEY_REMINDER_SYNC_ENABLED, true)

    /**
     * Whether this account's welcome tutorial opens on its pages rather than on the start page.
     * Defaults to true until a value is stored.
     */
    fun shouldShowWelcomeTutorial(): Boolean = getBoolean(KEY_SHOW_WELCOME_TUTORIAL, true)

    /**
     * Defaults to true until a value is written.
     */
    var isPushSubscriptionExpectedStatus: Boolean
        get() = getBoolean(KEY_PUSH_SUBSCRIPTION_EXPECTED_STATUS, true)
        set(value) = putBoolean(KEY_PUSH_SUBSCRIPTION_EXPECTED_STATUS, value)

    /**
     * Stored under the IMAP fetch newest-mail-date key and reads 0 until set.
     */
    var cyvaNoNewMailNewestMailDate: Long
        get() = getLong(KEY_IMAP_FETCH_NEW_MAIL_NEWEST_MAIL_DATE, 0L)
        set(value) = writeLong(KEY_IMAP_FETCH_NEW_MAIL_NEWEST_MAIL_DATE, value)

    /**
     * Stores the string as given, and null is passed straight to putString.
     */
    fun setCustomTheme(value: String?) {
        putString(KEY_CUSTOM_THEME, value)
    }

    /**
     * The account's calendar feature switch. Defaults to true, so the calendar entry points show
     * until the feature is turned off for the account.
     */
    var isCalendarEnabled: Boolean
        get() = getBoolean(KEY_CALENDAR_ENABLED, true)
        set(value) = putBoolean(KEY_CALENDAR_ENABLED, value)

    /** A restricted account is not switched to; its account info dialog is shown instead. */
    var isAccountRestricted: Boolean
        get() = getBoolean(KEY_ACCOUNT_RESTRICTED, false)
        set(value) = putBoolean(KEY_ACCOUNT_RESTRICTED, value)

    /**
     * The account's push notification switch, the same key UserAccountConfig reads as
     * isPushNotificationEnabled. Defaults to true.
     */
    var isNotificationEnabled: Boolean
        get() = getBoolean(KEY_NOTIFICATION_PUSH, true)
        set(value) = putBoolean(KEY_NOTIFICATION_PUSH, value)

    /**
     * Defaults to false until a value is written.
     */
    var isOptionEnabled: Boolean
        get() = getBoolean(KEY_OPTION_ENABLED, false)
        set(value) = putBoolean(KEY_OPTION_ENABLED, value)

    /** How many times the message list has been launched for this account. */
    var launchCount: Int
        get() = getInt(KEY_LAUNCH_COUNT, 0)
        set(value) = writeInt(KEY_LAUNCH_COUNT, value)

    /**
     * Defaults to false, so the prompt counts as not yet shown.
     */
    var isPermissionPromptShown: Boolean
        get() = getBoolean(KEY_PERMISSION_PROMPT_SHOWN, false)
        set(value) = putBoolean(KEY_PERMISSION_PROMPT_SHOWN, value)

    /** Set once the permission prompt is due, so it is shown at the next chance. */
    var isPermissionPromptPending: Boolean
        get() = getBoolean(KEY_PERMISSION_PROMPT_PENDING, false)
        set(value) = putBoolean(KEY_PERMISSION_PROMPT_PENDING, value)

    /**
     * Defaults to false until a value is written.
     */
    var isLoginRequired: Boolean
        get() = getBoolean(KEY_LOGIN_REQUIRED, false)
        set(value) = putBoolean(KEY_LOGIN_REQUIRED, value)

    /**
     * Defaults to false until a value is written.
     */
    var isBootAfterFirstLogin: Boolean
        get() = getBoolean(KEY_BOOT_AFTER_FIRST_LOGIN, false)
        set(value) = putBoolean(KEY_BOOT_AFTER_FIRST_LOGIN, value)

    /** Defaults to true, like the global flag of the same name, until the migration has run. */
    var isFirstCybevioMigrationExecution: Boolean
        get() = getBoolean(KEY_FIRST_CYBEVIO_MIGRATION_EXECUTION, true)
        set(value) = putBoolean(KEY_FIRST_CYBEVIO_MIGRATION_EXECUTION, value)

    /**
     * Whether the account is still offered the character themes. Defaults to true until the
     * theme list reports that type.
     */
    var isCharacterThemeEnabled: Boolean
        get() = getBoolean(KEY_CHARACTER_THEME_ENABLED, true)
        set(value) = putBoolean(KEY_CHARACTER_THEME_ENABLED, value)

    /** Same as isCharacterThemeEnabled, for the original (official) themes. */
    var isOriginalThemeEnabled: Boolean
        get() = getBoolean(KEY_ORIGINAL_THEME_ENABLED, true)
        set(value) = putBoolean(KEY_ORIGINAL_THEME_ENABLED, value)

    /**
     * Whether the account takes part in the initial sync at all; isInitialSync says whether that
     * sync is still to run. Defaults to true.
     */
    var isInitialSyncEnabled: Boolean
        get() = getBoolean(KEY_INITIAL_SYNC_ENABLED, true)
        set(value) = putBoolean(KEY_INITIAL_SYNC_ENABLED, value)

    /**
     * These strings are the stored key names, so changing one leaves values saved under the old
     * name unread. Most start with "key_", but a few do not, such as the message-filter folder ID
     * and the two appeal keys.
     */
    companion object {
        // Gives guid's getter a typed null default.
        private val nullDefault: String? = null

        private const val KEY_CALENDAR_UPDATE_DATE = "key_calendar_updaye_date"
        private const val KEY_IMAGE_BLOCK_SETTING = "key_image_block_setting"
        private const val KEY_FARM = "key_farm"
        private const val KEY_RECREATE_STATUS = "key_recreate_status"
        private const val KEY_IS_MYNAME_ADDRESS = "key_is_myname_address"
        private const val KEY_ADDED_YMAIL_DOMAIN = "key_added_ymail_domain"
        private const val KEY_IS_YMOBILE = "key_is_ymobile"
        private const val KEY_HAS_EXTRA_ACCOUNT = "key_has_extra_account"
        // The four signature keys are prefixes: each entry's real key adds its index, as in
        // "key_signature_address0" and "key_signature_text0".
        private const val KEY_SIGNATURE_ADDRESS = "key_signature_address"
        private const val KEY_SIGNATURE_TEXT = "key_signature_text"
        private const val KEY_SIGNATURE_ACTIVE = "key_signature_active"
        private const val KEY_RICH_TEXT_SIGNATURE = "key_rich_text_signature"
        private const val KEY_MAIL_ADDRESS = "key_mailaddress"
        private const val KEY_DEFAULT_FROM_ADDRESS = "key_default_from_address"
        // Also a prefix with an index appended, as in "key_otheraddress0" and "key_otheraddress1",
        // and cleared by clearAddresses.
        private const val KEY_OTHER_ADDRESS = "key_otheraddress"
        private const val KEY_IS_MAIL_PLUS = "key_is_mail_plus"
        private const val KEY_IS_ANTI_VIRUS = "key_is_anti_virus"
        private const val KEY_IS_JP_PREMIUM = "key_is_jp_premium"
        private const val KEY_HAS_AD = "key_has_ad"
        private const val KEY_IS_DISPLAY_SCHEDULE_BADGE = "key_is_display_schedule_badge"
        private const val KEY_IS_ALREADY_OPENED_CALENDAR_WITH_SCHEDULE_NUMBER_BADGE_AT_TODAY =
            "key_is_already_opened_calendar_with_schedule_number_badge_at_today"
        private const val KEY_EXECUTE_GET_SCHEDULE_NUMBER_API_DATE = "key_execute_get_schedule_number_api_date"
        private const val KEY_CALENDAR_SCHEDULE_NUMBER = "key_calendar_schedule_number"
        private const val KEY_INITIAL_SYNC = "key_initial_sync"
        private const val KEY_FOLDER_UPDATE_TIME = "key_folder_update_time"
        private const val KEY_LAST_ACCESS_TIME = "key_last_access_time"
        private const val KEY_JEDI_USER = "key_jedi_user"
        private const val KEY_GUID = "key_guid"
        private const val KEY_LOADING_ACCOUNT = "key_loading_account"
        private const val KEY_IS_REPOP_COLLABORATION_REGISTER_DIALOG = "key_is_repop_collaboration_register_dialog"
        private const val KEY_REGISTER_DIALOG_SKIPPING_DATE = "key_register_dialog_skipping_date"
        private const val KEY_REGISTER_DIALOG_REPOP_COUNT = "key_register_dialog_repop_count"
        private const val KEY_SIDEBAR_NOT_DISPLAYED_DAY_COUNTER = "key_sidebar_not_displayed_day_counter"
        private const val KEY_PUSH_NOTIFICATION_ID = "key_push_notification_id"
        private const val KEY_IS_IMAP_INITIAL_SYNC_TOAST_SHOWN = "key_is_imap_initial_sync_toast_shown"
        private const val KEY_IS_IMAP_LOGIN_FROM_PROMOTION = "key_is_imap_login_from_promotion"
        private const val KEY_LOCAL_NEW_FEATURE_ANNOUNCE_SHOULD_SHOW = "key_local_new_feature_announce_should_show"
        private const val KEY_IS_IMAP_LOGIN_FROM_YMAIL_TUTORIAL = "key_is_imap_login_from_ymail_tutorial"
        private const val KEY_IS_ALREADY_CHANGED_AUTOMATIC_ORGANIZATION_STATUS_TO_ALLOW_FLAG =
            "key_is_already_changed_automatic_organization_status_to_allow_flag"
        private const val KEY_AUTOMATIC_ORGANIZATION_STATUS = "key_automatic_organization_status"
        private const val KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_HAD_ALREADY_DISPLAYED =
            "key_is_automatic_organization_permission_dialog_had_already_displayed"
        private const val KEY_AUTOMATIC_ORGANIZATION_PERMISSION_DIALOG_LAST_SKIPPING_DATE =
            "key_automatic_organization_permission_dialog_last_skipping_date"
        private const val KEY_EMERGENCY_UPDATE_TIME = "key_emergency_update_time"
        private const val KEY_EMERGENCY_POPUP_SHOWN = "key_emergency_popup_shown"
        private const val KEY_HIGHLIGHT_NOTIFICATION_ID_LIST = "key_highlight_notification_id_list"
        private const val KEY_NOT_NOTIFICATION_FOLDERS = "key_not_notification_folders"
        private const val KEY_DATA_PROVISION_STATUS = "key_data_provision_status"
        private const val KEY_PERMISSION_HANDLED = "key_permission_handled"
        private const val KEY_NOTIFICATION_VIBRATE = "key_notification_vibrate"
        private const val KEY_NOTIFICATION_SOUND_URI = "key_notification_sound_uri"
        // Shared by setNotificationLedIndex and clearNotificationLedIndex.
        private const val KEY_NOTIFICATION_LED_INDEX = "key_notification_led_index"
        private const val KEY_OVERVIEW_NOTIFICATION = "key_overview_notification"
        private const val KEY_MESSAGE_FILTER_DEFAULT_FOLDER_ID = "message_filter_default_folder_id"
        private const val KEY_DYNAMIC_THEME_TYPE = "key_dynamic_theme_type"
        // Its string differs from the constant's name, so search for "key_theme_number" to find
        // other readers of the stored value.
        private const val KEY_DYNAMIC_THEME_NUMBER = "key_theme_number"
        private const val KEY_DYNAMIC_THEME_NAME = "key_dynamic_theme_name"
        private const val KEY_REMINDER_DATA = "key_reminder_data"
        private const val KEY_HIGHLIGHT_DATA = "key_highlight_data"
        private const val KEY_HIGHLIGHT_ACCOUNT_INDEX = "key_highlight_account_index"
        private const val KEY_NOTIFICATION_STATE = "key_notification_state"
        private const val KEY_NOTIFICATION_CHANNEL_COMMON_ID = "key_notification_channel_common_id"
        private const val KEY_SENT_NOTIFICATION_DATA_DATE = "key_sent_notification_data_date"
        private const val KEY_GET_USER_DATA_DATE = "key_get_user_data_date"
        private const val KEY_LAST_NOTIFICATION_TIME = "key_last_notification_time"
        private const val KEY_DATA_DISCOVERY_STATUS = "key_data_discovery_status"
        private const val KEY_FORCED_CHANGE_OF_DEFAULT_LAUNCH_DISPLAY = "key_forced_change_of_default_launch_display"
        private const val KEY_A1_APPEAL_COUNT = "a1_appeal_count"
        private const val KEY_SUPER_EASY_FILTER_LAST_APPEAL_TIME = "super_easy_filter_last_appeal_time"
        private const val KEY_USER_TRAINING_PR_JSON = "key_user_training_pr_json"
        private const val KEY_USER_TRAINING_PR_UPDATE_TIME_MS = "key_user_training_pr_update_time_ms"
        private const val KEY_USER_TRAINING_PR_CLOSE_TIME_MS = "key_user_training_pr_close_time_ms"
        private const val KEY_USER_TRAINING_PR_CLOSE_PATTERN_ID_SET = "key_user_training_pr_close_pattern_id_set"
        private const val KEY_TOKEN_EXPIRED = "key_token_expired"
        private const val KEY_ADDRESS_BOOK_LAST_SYNC_TIME = "key_addressbook_last_sync_time"
        private const val KEY_REMINDER_SYNC_ENABLED = "key_reminder_sync_enabled"
        private const val KEY_SHOW_WELCOME_TUTORIAL = "key_show_welcome_tutorial"
        private const val KEY_PUSH_SUBSCRIPTION_EXPECTED_STATUS = "key_push_subscription_expected_status"
        private const val KEY_IMAP_FETCH_NEW_MAIL_NEWEST_MAIL_DATE = "key_imap_fetch_new_mail_newest_mail_date"
        private const val KEY_CUSTOM_THEME = "key_custom_theme"
        private const val KEY_CALENDAR_ENABLED = "key_calendar_enabled"
        private const val KEY_ACCOUNT_RESTRICTED = "key_account_restricted"
        private const val KEY_NOTIFICATION_PUSH = "key_notification_push"
        private const val KEY_OPTION_ENABLED = "key_option_enabled"
        private const val KEY_LAUNCH_COUNT = "key_launch_count"
        private const val KEY_PERMISSION_PROMPT_SHOWN = "key_permission_prompt_shown"
        private const val KEY_PERMISSION_PROMPT_PENDING = "key_permission_prompt_pending"
        private const val KEY_LOGIN_REQUIRED = "key_login_required"
        private const val KEY_BOOT_AFTER_FIRST_LOGIN = "key_boot_after_first_login"
        private const val KEY_FIRST_CYBEVIO_MIGRATION_EXECUTION = "key_first_cybevio_migration_execution"
        private const val KEY_INITIAL_SYNC_ENABLED = "key_initial_sync_enabled"
        private const val KEY_CHARACTER_THEME_ENABLED = "key_character_theme_enabled"
        private const val KEY_ORIGINAL_THEME_ENABLED = "key_original_theme_enabled"
    }
}
