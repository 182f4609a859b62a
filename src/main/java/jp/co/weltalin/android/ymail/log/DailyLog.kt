package jp.co.weltalin.android.ymail.log

import account.AccountModel
import android.annotation.TargetApi
import android.app.Application
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import app.mail.apix.MailApis
import telrebex.TelreBexUtils
import app.mail.migration.GlobalConfig
import app.account6.FolderModel
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.appeal.TelreBexStatus
import app.appeal.SystemFolder
import notification.NotificationChannelManager
import notification.NotificationManagerWrapper
import app.permission.PermissionState
import app.prefs.AppPrefs
import protocol.ProtocolType
import app.telvatra.TelvaTraNotifier
import app.mail.settings.BulkMode
import app.mail.settings.CollaborationCalendarState
import collaboration.CollaborationType
import kotlinx.coroutines.Dispatchers
import app.sync.MailUtil
import app.util.NotificationManagerProvider
import app.telemetry.ApplicationSettingLogData
import app.mail.util.BrowserLauncher
import app.mail.util.CrashReporter
import app.mail.util.NotificationStatusUtils
import app.mail.util.SessionCache

class DailyLog(
    private val context: Context,
    private val accountModel: AccountModel
) {
    private val settings: GlobalConfig =
        AccountConfigHolder.getConfig()

    /**
     * Resolved once at construction for this account. Later reads all use this store.
     */
    private val accountSettings: AppPrefs =
        AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName)

    private val accountId: String = accountModel.accountName

    /**
     * Entries are never cleared, so a second createAndSendLogData call on the same instance sends
     * the first call's entries again. Use one instance per send.
     */
    private val settingEntries: ArrayList<ApplicationSettingLogData> = ArrayList()

    private fun addPushNotificationStatus() {
        val state =
            if (NotificationStatusUtils.getNotificationStatus(accountId) == NotificationStatusUtils.NotificationStatus.STATUS_ON) {
                "enabled"
            } else {
                "disabled"
            }
        settingEntries.add(ApplicationSettingLogData("push_notification", state, null))
    }

    private fun addNotificationStyle() {
        val state =
            if (accountSettings.isOverviewNotification()) {
                "overview"
            } else {
                "simple"
            }
        settingEntries.add(ApplicationSettingLogData("notification_style", state, null))
    }

    private fun addTelvaTraStatus() {
        val notificationManager =
            NotificationManagerProvider.getNotificationManager(
                context,
            )
        val notificationManagerWrapper =
            NotificationManagerWrapper(
                notificationManager,
            )
        val telvaTraNotifier =
            TelvaTraNotifier(
                context = context,
                manager = notificationManagerWrapper
            )
        val notificationSettingState =
            telvaTraNotifier.getNotificationSettingState()
        // Only EnabledState counts as enabled.
        val state =
            if (notificationSettingState ==
                NotificationSettingState.EnabledState
            ) {
                "enabled"
            } else {
                "disabled"
            }
        settingEntries.add(ApplicationSettingLogData("quick_tool", state, null))
    }

    private fun addReminderSettingCount() {
        // A zero count is still logged.
        val list =
            YMailReminderNotificationUtils.getRemindList(context, accountId)
        settingEntries.add(
            ApplicationSettingLogData("reminder_setting", "count", list.size),
        )
    }

    /**
     * Any missing step skips the entry. Only the first address is checked.
     */
    private fun addSignatureStatus() {
        val accountFolders =
            YMailDataManager.getAccountFolders(context, accountModel) ?: return
        val addresses = MailUtil.getAddresses(accountFolders) ?: return
        val address = addresses.getOrNull(0) ?: return
        val linker =
            MailUtil.findByAddress(
                YMailDataManager.getAccountFolders(
                    context,
                    accountModel,
                ),
                address,
            ) ?: return
        // A null isActive is reported as off.
        val state =
            if (linker.isActive ==
                true
            ) {
                "on"
            } else {
                "off"
            }
        settingEntries.add(ApplicationSettingLogData("signature", state, null))
    }

    /**
     * Unknown size values add no entry rather than a guessed label.
     */
    private fun addTextSize() {
        val state =
            when (settings.getDisplayStringSize()) {
                0 -> "extra_large"
                1 -> "large"
                2 -> "middle"
                3 -> "small"
                else -> return
            }
        settingEntries.add(ApplicationSettingLogData("text_size", state, null))
    }

    private fun addVoiceDataProvisionAgreed() {
        val state =
            if (settings.isVoiceDataProvisionAgreed()) {
                "agree"
            } else {
                "disagree"
            }
        settingEntries.add(
            ApplicationSettingLogData(
                "voice_data_provision_agreed",
                state,
                null
            ),
        )
    }

    /**
     * No ybrowser_enable entry at all when the browser is not available.
     */
    private fun addYBrowserEnable() {
        if (BrowserLauncher.isAvailable(
                context,
            )
        ) {
            val state =
                if (settings.isYbrowserEnabled()) {
                    "enabled"
                } else {
                    "disabled"
                }
            settingEntries.add(ApplicationSettingLogData("ybrowser_enable", state, null))
        }
    }

    /**
     * Each entry becomes its own event. Only the count entries carry a non-null value.
     */
    private fun sendLogs() {
        val application: Application =
            YMailApplication.getInstance()
        for (entry in settingEntries) {
            Tracker
                .getInstance(application)
                .sendEventLog(
                    Screen.ApplicationSettingDailyLog,
                    "application_setting_daily_log",
                    entry.action,
                    entry.name,
                    entry.value,
                    false,
                )
        }
    }

    /**
     * This order is the order the events are sent. An exception in one step stops all later steps.
     */
    private fun collectSettings() {
        addPushNotificationStatus()
        addNotificationStyle()
        addCustomTheme()
        addCollaborationCalendarStatus()
        addHaveCooperationPlanMail()
        addTelreBexStatus()
        addTelreBexMailFeedback()
        addDataDiscoveryStatus()
        addTextSize()
        addConfirmTrash()
        addConfirmSpam()
        addConfirmPromotion()
        addDisplayAfterMailOperation()
        addDefaultLaunchDisplay()
        addYBrowserEnable()
        addVoiceDataProvisionAgreed()
        addMessageFilterCount()
        addBlockedAddressCount()
        addSignatureStatus()
        addNotificationStatuses()
        addCreatedUserFolder()
        addHighlightNotificationCount()
        addReminderSettingCount()
        addMailDetailExpand()
        addImageBlock()
        addContactsPermission()
        addDataProvisionStatus()
        addScheduleBadgeSetting()
        addDeviceMailNotificationSetting()
        addTelvaTraStatus()
    }

    /**
     * Runs the collection on a coroutine so the caller is not blocked. Sending starts only after
     * every entry is collected, so an exception in any add step sends nothing. The exception is
     * reported, not rethrown.
     */
    fun createAndSendLogData() {
        GlobalScope.launch(
            Dispatchers.Default,
        ) {
            try {
                collectSettings()
                sendLogs()
            } catch (e: Exception) {
                CrashReporter.recordException2(e)
            }
        }
    }

    private fun addTelreBexMailFeedback() {
        val state = if (settings.isTelreBexMailFeedbackStatus()) "feedback" else "not_feedback"
        settingEntries.add(ApplicationSettingLogData("automatic_organization_mail_feedback", state, null))
    }

    private fun addTelreBexStatus() {
        val status = TelreBexStatus.fromStatusName(accountSettings.telreBexStatus)
        // The when is an expression and must cover every TelreBexStatus value, so
        // adding one fails to compile until it is mapped here.
        val state =
            when (status) {
                TelreBexStatus.NEUTRAL -> "neutral"
                TelreBexStatus.ALLOW -> "enabled"
                TelreBexStatus.DENY -> "disabled"
                TelreBexStatus.LATER -> "later"
                TelreBexStatus.UNDEFINED -> "undefined"
            }
        settingEntries.add(ApplicationSettingLogData("automatic_organization_status", state, null))
    }

    /**
     * A null result skips the entry. An empty one logs count 0.
     */
    private fun addBlockedAddressCount() {
        val folderNames =
            SessionCache.getFolderNames(accountId) ?: return
        settingEntries.add(ApplicationSettingLogData("blocked_address", "count", folderNames.size))
    }

    private fun addCollaborationCalendarStatus() {
        // No entry when the collaboration status is null.
        val collaborationStatusByType = YMailDataManager.getUserCollaborationStatusByType(context, accountModel, CollaborationType.CALENDAR) ?: return
        val tone = collaborationStatusByType.getTone()
        // As above, a new CollaborationCalendarState value must be mapped before this compiles.
        val state =
            when (tone) {
                CollaborationCalendarState.NEUTRAL -> "neutral"
                CollaborationCalendarState.ENABLED -> "enabled"
                CollaborationCalendarState.DISABLED -> "disabled"
                CollaborationCalendarState.LATER -> "later"
            }

        settingEntries.add(ApplicationSettingLogData("collaboration_calendar_status", state, null))
    }

    private fun addConfirmPromotion() {
        // confirm_promotion is logged only while automatic organization is allowed for the
        // account.
        if (TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
            val state = if (settings.isConfirmPromotion()) "true" else "false"
            settingEntries.add(ApplicationSettingLogData("confirm_promotion", state, null))
        }
    }

    private fun addConfirmSpam() {
        val state = if (settings.isConfirmSpam()) "true" else "false"
        settingEntries.add(ApplicationSettingLogData("confirm_spam", state, null))
    }

    private fun addConfirmTrash() {
        val state = if (settings.isConfirmTrash()) "true" else "false"
        settingEntries.add(ApplicationSettingLogData("confirm_trash", state, null))
    }

    private fun addContactsPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED, so anything else, including a never-asked
        // permission, reports deny.
        val state = if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == 0) "allow" else "deny"
        settingEntries.add(ApplicationSettingLogData("contacts_permission", state, null))
    }

    private fun addCustomTheme() {
        // A null theme is reported as "default".
        val customTheme = accountSettings.getCustomTheme() ?: "default"
        settingEntries.add(ApplicationSettingLogData("custom_theme", customTheme, null))
    }

    private fun addDataDiscoveryStatus() {
        val state = if (accountSettings.dataDiscoveryStatus) "enabled" else "disabled"
        settingEntries.add(ApplicationSettingLogData("data_discovery_status", state, null))
    }

    /**
     * Compares against enum ordinals, so reordering PermissionState changes the mapping. Unknown
     * values add no entry.
     */
    private fun addDataProvisionStatus() {
        val state = when (accountSettings.dataProvisionStatus) {
            PermissionState.UNDEFINED.ordinal -> "undefined"
            PermissionState.NEUTRAL.ordinal -> "neutral"
            PermissionState.ALLOW.ordinal -> "allow"
            PermissionState.DENY.ordinal -> "deny"
            else -> return
        }
        settingEntries.add(ApplicationSettingLogData("data_provision_status", state, null))
    }

    /**
     * Branches are checked in order, so notify being off reports sidebar whatever the organization
     * setting.
     */
    private fun addDefaultLaunchDisplay() {
        val state = when {
            !settings.isNotifyOn -> "sidebar"
            TelreBexUtils.isOrganizationAllowed(accountModel.accountName) -> {
                if (settings.isNotifyEnabled) "inbox_in_automatic_organization_enabled" else "main"
            }
            else -> "inbox"
        }
        settingEntries.add(ApplicationSettingLogData("default_launch_display", state, null))
    }

    private fun addDisplayAfterMailOperation() {
        val state = if (settings.isContinuousOperation()) "next" else "list"
        settingEntries.add(ApplicationSettingLogData("display_after_mail_operation", state, null))
    }

    private fun addScheduleBadgeSetting() {
        val state = if (accountSettings.isDisplayScheduleBadge) "enabled" else "disabled"
        settingEntries.add(ApplicationSettingLogData("schedule_badge_setting", state, null))
    }

    private fun addHaveCooperationPlanMail() {
        val state = if (YMailDataManager.getCollaborationInfoList(context, accountModel).isNotEmpty()) "true" else "false"
        settingEntries.add(ApplicationSettingLogData("have_cooperation_plan_mail", state, null))
    }

    private fun addHighlightNotificationCount() {
        val count =
            YMailHighlightNotificationUtils.loadHighlightNotifications(context, accountId).size
        settingEntries.add(ApplicationSettingLogData("highlight_notification", "count", count))
    }

    /**
     * Values outside the three BulkMode values add no entry.
     */
    private fun addImageBlock() {
        val state =
            when (accountSettings.imageBlockSetting) {
                BulkMode.NONE.value -> "none"
                BulkMode.BULK_ONLY.value -> "spam"
                BulkMode.ALL.value -> "all"
                else -> return
            }
        settingEntries.add(ApplicationSettingLogData("image_block", state, null))
    }

    private fun addMailDetailExpand() {
        val state = if (settings.isMailDetailOpen()) "expand_open" else "expand_close"
        settingEntries.add(ApplicationSettingLogData("mail_detail_expand", state, null))
    }

    @TargetApi(26)
    private fun addDeviceMailNotificationSetting() {
        // Notification channels and groups exist only from API 26. Older devices get no
        // device_mail_notification_setting entry.
        if (Build.VERSION.SDK_INT < 26) {
            return
        }
        val state =
            if (NotificationChannelManager
                    .from(context)
                    .isAccountGroupEnabled(accountId)
            ) {
                "enabled"
            } else {
                "disabled"
            }
        settingEntries.add(
            ApplicationSettingLogData("device_mail_notification_setting", state, null),
        )
    }

    /**
     * A null result skips the entry. An empty one logs count 0.
     */
    private fun addMessageFilterCount() {
        val filters =
            SessionCache.getFilters(accountId) ?: return
        settingEntries.add(ApplicationSettingLogData("message_filter", "count", filters.size))
    }

    private fun addNotificationStatuses() {
        val notificationStatus =
            NotificationStatusUtils.getNotificationStatus(accountId)
        // Any status other than STATUS_OFF continues here. push_notification, by contrast, reports
        // only STATUS_ON as enabled.
        if (notificationStatus == NotificationStatusUtils.NotificationStatus.STATUS_OFF) {
            return
        }
        val excluded = accountSettings.notNotificationFolderIds
        // CASCADE matches the excluded list by folder name, JWS_V3 by folder id. Other protocol
        // types add no entry. A null excluded list counts as every folder on.
        when (MailApis.getApiModeForAccount(context, accountModel)) {
            ProtocolType.CASCADE -> {
                val state =
                    if (excluded != null && excluded.contains(SystemFolder.INBOX.folderName)) "off" else "on"
                settingEntries.add(ApplicationSettingLogData("notification_inbox", state, null))
            }
            // With automatic organization allowed, the inbox is reported as separate main and
            // promotion entries instead of notification_inbox.
            ProtocolType.JWS_V3 -> {
                if (!TelreBexUtils
                        .isOrganizationAllowed(accountModel.accountName)
                ) {
                    settingEntries.add(
                        ApplicationSettingLogData(
                            "notification_inbox",
                            if (excluded != null && excluded.contains(SystemFolder.INBOX.folderId)) "off" else "on",
                            null,
                        ),
                    )
                } else {
                    settingEntries.add(
                        ApplicationSettingLogData(
                            "notification_main",
                            if (excluded != null && excluded.contains(SystemFolder.MAIN.folderId)) "off" else "on",
                            null,
                        ),
                    )
                    settingEntries.add(
                        ApplicationSettingLogData(
                            "notification_promo",
                            if (excluded != null && excluded.contains(SystemFolder.PROMOTION.folderId)) "off" else "on",
                            null,
                        ),
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Skipped when notifications are off or the folder list is null or empty. A null exclusion
     * list reports all folders as notifying. Otherwise one excluded folder is enough for
     * disable_some_notification.
     */
    private fun addCreatedUserFolder() {
        val notificationStatus =
            NotificationStatusUtils.getNotificationStatus(accountId)
        if (notificationStatus == NotificationStatusUtils.NotificationStatus.STATUS_OFF) {
            return
        }
        val folders = YMailDataManager.getFolderList(context, accountModel, true) ?: return
        // Only a copy is filtered; the checks below use the full folder list.
        val iterator: MutableList<FolderModel> = folders.toMutableList()
        val iterator2 = iterator.iterator()
        while (iterator2.hasNext()) {
            if (iterator2.next().isVisible()) {
                iterator2.remove()
            }
        }
        if (folders.isEmpty()) {
            return
        }
        val notNotificationFolders = accountSettings.notNotificationFolderIds
        if (notNotificationFolders != null) {
            var state = "enable_all_notification"
            for (folder in folders) {
                // JWS_V3 stores folder ids in the exclusion list, other modes store names, so the
                // lookup key must follow the mode.
                val offFolder =
                    if (MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.JWS_V3) {
                        notNotificationFolders.contains(folder.getFid())
                    } else {
                        notNotificationFolders.contains(folder.getName())
                    }
                if (offFolder == true) {
                    state = "disable_some_notification"
                    break
                }
            }

            settingEntries.add(ApplicationSettingLogData("created_user_folder", state, null))
        } else {
            settingEntries.add(ApplicationSettingLogData("created_user_folder", "enable_all_notification", null))
        }
    }
}
