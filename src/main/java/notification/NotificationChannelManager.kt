/*
 * Sets up, checks, rebuilds and removes Android notification channels for the app. There are three
 * kinds: a fixed app-wide group with three default channels, one group per mail account holding a
 * "channel_"-prefixed mail channel, and highlight channels listed in each account's saved
 * highlight data. Every platform call goes through the NotificationManagerWrapper held by a single
 * process-wide instance. The per-account group id lives in the account store's
 * notificationChannelCommonId and is saved only after its channel is seen to exist; later lookups,
 * recreates and deletes derive their ids from it. Creation failures are recorded by the crash
 * reporter and event tracker instead of being thrown.
 */
package notification

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.NotificationManager
import android.content.Context
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import account.AccountModel
import app.mail.AccountConfigHolder
import app.mail.util.CrashReporter
import app.util.NotificationManagerProvider
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData

@TargetApi(Build.VERSION_CODES.O)
class NotificationChannelManager(context: Context, managerWrapper: NotificationManagerWrapper) {

    companion object {

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: NotificationChannelManager? = null

        /**
         * Double-checked locking: the volatile read outside the lock skips synchronization once
         * the instance is set. The second read inside the lock stops two threads that both saw
         * null from building two instances. The context from the first successful call is kept by
         * the instance, and contexts passed to later calls are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): NotificationChannelManager {
            var i = instance
            if (i == null) {
                synchronized(this) {
                    val manager: NotificationManager = NotificationManagerProvider.getNotificationManager(context)
                    val wrapper = NotificationManagerWrapper(manager)
                    i = instance
                    if (i == null) {
                        i = NotificationChannelManager(context, wrapper)
                        instance = i
                    }
                }
            }
            return i!!
        }

        /** The shared instance, under the name most callers use. */
        @JvmStatic
        fun from(context: Context): NotificationChannelManager = getInstance(context)

        // ランダムなUUIDのMD5ハッシュを32桁の16進文字列で返す
        @Throws(NoSuchAlgorithmException::class)
        private fun generateHashedUuid(): String {
            // Hashes a fresh random UUID string so that generated group ids have a fixed hex form.
            val uuidStr = UUID.randomUUID().toString()
            val digest = MessageDigest.getInstance("MD5")
            digest.update(uuidStr.toByteArray())
            val messageDigest = digest.digest()
            // BigInteger(1, …) reads the 16 digest bytes as a positive number, and %032x left-pads
            // with zeros. Without the padding, a digest whose first byte is 0x00 would print as
            // only 30 hex digits.
            return "%032x".format(BigInteger(1, messageDigest))
        }
    }

    /**
     * Kept from the first getInstance call and used for string resources and account store
     * lookups.
     */
    private val mAppContext: Context = context
    private val mManagerWrapper: NotificationManagerWrapper = managerWrapper

    // 他のアカウントのチャンネルグループIDと被らないIDを生成する
    private fun generateUniqueId(accounts: List<AccountModel>): String {
        // Collects the group id already saved for each given account, skipping accounts that have
        // none, so the new id can be checked against them.
        val usedIds = ArrayList<String>()
        for (account in accounts) {
            val id = AccountConfigHolder.resolveAccountStore(mAppContext, account.accountName)
                    .notificationChannelCommonId
            if (id != null) {
                usedIds.add(id)
            }
        }
        // Draws hashes until one is not in usedIds; with an empty account list the first hash is
        // returned. If MD5 is unavailable, the plain 36-character UUID string is returned without
        // being checked against usedIds.
        return try {
            var id = generateHashedUuid()
            while (usedIds.contains(id)) {
                id = generateHashedUuid()
            }
            id
        } catch (e: NoSuchAlgorithmException) {
            UUID.randomUUID().toString()
        }
    }

    // 各Channel/ChannelGroupを生成していく

    @JvmOverloads
    fun createDefaultChannels() {
        // The shared app group is created first so the three channels below can be attached to it.
        val globalConfig = AccountConfigHolder.config

        mManagerWrapper.createChannelGroup("notification_from_application_group_id",
                mAppContext.getString(R.string.notification_for_app_channel_group_name))

        // When the user has turned new-feature notices off, the channel is still created but at
        // IMPORTANCE_NONE, so it shows nothing.
        val newFeatureChannelImportance: Int = if (!globalConfig.isNewFeatureNotificationEnabled) {
            NotificationManager.IMPORTANCE_NONE
        } else {
            NotificationManager.IMPORTANCE_LOW
        }

        mManagerWrapper.createDefaultChannel("notification_from_application_group_id",
                "new_feature_channel_id",
                mAppContext.getString(R.string.information_notice_channel_name),
                null,
                newFeatureChannelImportance,
                true)
        // The error channel is the only default channel with a description and default importance.
        mManagerWrapper.createDefaultChannel("notification_from_application_group_id",
                "error_notification_channel_id",
                mAppContext.getString(R.string.token_expired_channel_name),
                mAppContext.getString(R.string.token_expired_channel_description),
                NotificationManager.IMPORTANCE_DEFAULT,
                true)
        // The download channel has low importance and no launcher badge, unlike the other two.
        mManagerWrapper.createDefaultChannel("notification_from_application_group_id",
                "download_notification_channel_id",
                mAppContext.getString(R.string.download_channel_name),
                null,
                NotificationManager.IMPORTANCE_LOW,
                false)
    }

    @JvmOverloads
    fun createHighlightChannels(allYahooAccounts: List<AccountModel>, targetAccountModel: AccountModel) {
        // Only entries whose channel id is not yet registered are created, so existing channels
        // keep any settings the user changed; updateHighlightChannel is the path that rebuilds
        // one.
        val notifications = YMailHighlightNotificationUtils.loadHighlightNotifications(mAppContext, targetAccountModel.accountName)
        for (data in notifications) {
            if (mManagerWrapper.getChannel(data.channelId) == null ) {
                createHighlightChannel(allYahooAccounts, targetAccountModel, data)
            }
        }
    }

    @JvmOverloads
    fun createHighlightChannel(allYahooAccounts: List<AccountModel>, targetAccountModel: AccountModel, data: HighlightNotificationData) {
        val accountName = targetAccountModel.accountName
        val notificationGroupId: String
        // Reads the group id through the app-level account store. When none is saved, a new unique
        // id is generated but not written back here, so repeated calls generate again until
        // createAccountChannel saves one.
        val notificationStore = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        val existingGroupId = notificationStore.notificationChannelCommonId
        if (existingGroupId != null) {
            // すでにチャンネルグループがあるのでそれを使い回す
            notificationGroupId = existingGroupId
        } else {
            // 新規チャンネルグループを生成する
            notificationGroupId = generateUniqueId(allYahooAccounts)
        }

        // チャンネルグループの作成処理は新規でも使い回しでも毎回行う
        try {
            // Registering an existing group id again refreshes its name to accountName, so this
            // runs on both paths. A failure is recorded and the channel is still attempted.
            mManagerWrapper.createChannelGroup(notificationGroupId, accountName)
        } catch (se: Exception) {
            CrashReporter.recordException(se)
        }

        // The saved LED index picks both the light color and whether lights are used at all.
        val color = NotificationHelper.getLedColor(data.led)
        val enableLights = data.led != 4 // LED点灯無し

        try {
            // Highlight channels use IMPORTANCE_MAX, the data's title as the channel name, its
            // stored sound URI and the long vibration pattern. Any exception is recorded rather
            // than thrown.
            mManagerWrapper.createHighlightChannel(notificationGroupId,
                    data.channelId,
                    data.title,
                    mAppContext.getString(R.string.new_mail_channel_description),
                    NotificationManager.IMPORTANCE_MAX,
                    Uri.parse(data.sound),
                    data.vibration,
                    NotificationHelper.vibratePatternLong,
                    enableLights,
                    color)
        } catch (se: Exception) {
            CrashReporter.recordException(se)
        }
    }

    @JvmOverloads
    fun generateHighlightChannelId(accountIndex: Int): String {
        val globalConfig = AccountConfigHolder.config
        // Reads and then advances a global counter, so each call yields a new id even for the same
        // account. For example, accountIndex 2 with the counter at 7 returns
        // "2_highlight_notification_channel_7" and leaves the counter at 8.
        val channelCount = globalConfig.highlightNotificationChannelIdNext
        // 各アカウントのインデックス(複数アカウントがあった場合を考慮するためインデックス)とユニークな数値でIDを生成
        globalConfig.highlightNotificationChannelIdNext = channelCount + 1
        return "${accountIndex}_highlight_notification_channel_$channelCount"
    }

    /**
     * アカウントチャンネルの生成
     *
     */
    @JvmOverloads
    fun createAccountChannel(allAccounts: List<AccountModel>, targetAccountModel: AccountModel, isRetryCodeSet: Boolean) {
        // targetAccountModel : 対象(自分)のアカウント
        val accountName = targetAccountModel.accountName
        val notificationGroupId: String
        // The group id is read here through resolveAccountStore with the context, while the result
        // is later saved through resolveAccountStoreForApp.
        val notificationStore = AccountConfigHolder.resolveAccountStore(mAppContext, accountName)
        val existingGroupId = notificationStore.notificationChannelCommonId
        if (existingGroupId != null) {
            // すでにチャンネルグループがあるのでそれを使い回す
            notificationGroupId = existingGroupId
        } else {
            // 新規チャンネルグループを生成する
            notificationGroupId = generateUniqueId(allAccounts)
        }

        // チャンネルグループの作成処理は新規でも使い回しでも毎回行う
        try {
            mManagerWrapper.createChannelGroup(notificationGroupId, accountName)
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            // The event label records whether this run was a retry (isRetryCodeSet true, as
            // recreateMissingChannels passes) or a first creation.
            val reTryStr: String = if (isRetryCodeSet) "recreate" else "not_recreate"
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "failed_create_channel_group", reTryStr, null, null, false)
        }

        // The mail channel id is the group id with a "channel_" prefix; group "ab12" gives
        // "channel_ab12". The lookups and deletes below rebuild it the same way.
        val notificationChannelId: String = "channel_" + notificationGroupId
        val appStore = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        val enableLights = appStore.notificationLedIndex != 4 // LED点灯無し

        try {
            // Uses the system default notification sound and the account's saved vibrate setting.
            mManagerWrapper.createMailChannel(notificationGroupId,
                    notificationChannelId,
                    mAppContext.getString(R.string.new_mail_channel_name),
                    mAppContext.getString(R.string.new_mail_channel_description),
                    NotificationManager.IMPORTANCE_DEFAULT,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    appStore.isNotificationVibrate,
                    enableLights)
        } catch (e: Exception) {
            CrashReporter.recordException(e)
            val reTryStr: String = if (isRetryCodeSet) "recreate" else "not_recreate"
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "failed_create_channel", reTryStr, null, null, false)
        }

        /* チャンネルが作れているかクエリする。 */
        if (mManagerWrapper.getChannel(notificationChannelId) != null) {
            /*
             * チャンネル・チャンネルグループの生成ができた場合、今回作成(登録)したIDをAndroid OreoでのチャンネルIDとするようセットする
             */
            try {
                // The id is saved only after the channel is found, so a failed creation leaves the
                // store empty and a later call generates and tries a fresh id.
                appStore.notificationChannelCommonId = notificationGroupId
            } catch (e: Exception) {
                CrashReporter.recordException(e)
                val reTryStr: String = if (isRetryCodeSet) "recreate" else "not_recreate"
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "failed_channel_id_set_preference", reTryStr, null, null, false)
            }
        }
    }

    /**
     * アカウントチャンネルを以前の設定を引き継いで再作成する。
     * チャンネルが存在しない場合は新規に作成する
     *
     */
    @JvmOverloads
    fun recreateMissingChannels(allAccounts: List<AccountModel>) {
        for (account in allAccounts) {
            val accountName = account.accountName
            val notificationStore = AccountConfigHolder.resolveAccountStoreForApp(accountName)
            // Accounts with no saved group id are skipped, so this never creates a first channel
            // for an account.
            val commonId = notificationStore.notificationChannelCommonId ?: continue
            val notificationGroupId = commonId
            val notificationChannelId: String = "channel_" + notificationGroupId
            // チャンネルが存在しなければ再作成
            val existingChannel = mManagerWrapper.getChannel(notificationGroupId)
            // When nothing is registered under the saved group id, createAccountChannel rebuilds
            // the channel reusing that id. Its retry flag makes any failure events carry the
            // "recreate" label.
            if (existingChannel == null) {
                createAccountChannel(allAccounts, account, true)
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "channel_recreate_for_not_exist_channel", "recreate", null, null, false)
                continue
            }
            // 前の情報を一時的に蓄える
            val importance = existingChannel.importance
            val uri = existingChannel.sound
            val vibration = existingChannel.shouldVibrate()
            val ledOn = existingChannel.shouldShowLights()
            val showBadge = existingChannel.canShowBadge()
            val lockScreenVisibility = existingChannel.lockscreenVisibility
            // チャンネルを一旦削除
            mManagerWrapper.deleteChannel(notificationGroupId)
            // 再生成
            try {
                // updateChannel builds a fresh channel with the channel_ id under the saved group;
                // a failure is logged with the "recreate" label.
                mManagerWrapper.updateChannel(notificationGroupId,
                        notificationChannelId,
                        mAppContext.getString(R.string.new_mail_channel_name),
                        mAppContext.getString(R.string.new_mail_channel_description),
                        importance,
                        uri,
                        vibration,
                        ledOn,
                        showBadge,
                        lockScreenVisibility)
            } catch (e: Exception) {
                CrashReporter.recordException(e)
                Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "failed_create_channel", "recreate", null, null, false)
            }
            /* チャンネルが作れているかクエリする。 */
            if (mManagerWrapper.getChannel(notificationChannelId) != null) {
                /*
                 * チャンネル・チャンネルグループの生成ができた場合、今回作成(登録)したIDをAndroid OreoでのチャンネルIDとするようセットする
                 */
                try {
                    // Writes the same id back once the channel_ channel is seen to exist.
                    AccountConfigHolder.resolveAccountStoreForApp(accountName)
                            .notificationChannelCommonId = notificationGroupId
                } catch (e: Exception) {
                    CrashReporter.recordException(e)
                    Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ChannelCreate, "failed_channel_id_set_preference", "recreate", null, null, false)
                }
            }
        }
    }

    /**
     * トークン失効時の作成されたチャンネルを作り直す
     *
     */
    fun recreateTokenExpiredChannel() {
        // Nothing is done if the old token_expired_channel_id channel was never created.
        val channel = mManagerWrapper.getChannel("token_expired_channel_id")
        if (channel == null) {
            return
        }
        // 前の情報を一時的に蓄える
        var importance = channel.importance
        val uri = channel.sound
        val vibration = channel.shouldVibrate()
        val ledOn = channel.shouldShowLights()
        val showBadge = channel.canShowBadge()
        val lockScreenVisibility = channel.lockscreenVisibility
        // チャンネルを一旦削除
        mManagerWrapper.deleteChannel("token_expired_channel_id")

        // 重要度が「低」の場合は「標準」にする
        if (importance == NotificationManager.IMPORTANCE_LOW) {
            importance = NotificationManager.IMPORTANCE_DEFAULT
        }
        // 再生成
        mManagerWrapper.updateChannel("notification_from_application_group_id",
                "error_notification_channel_id",
                mAppContext.getString(R.string.token_expired_channel_name),
                mAppContext.getString(R.string.token_expired_channel_description),
                importance,
                uri,
                vibration,
                ledOn,
                showBadge,
                lockScreenVisibility)
    }


    fun deleteHighlightChannel(data: HighlightNotificationData) {

        // The existence check turns deleting an unknown id into a no-op.
        if ( mManagerWrapper.getChannel(data.channelId) != null ) {
            mManagerWrapper.deleteChannel(data.channelId)
        }
    }

    /**
     * ハイライントチャンネルを削除する
     *
     */
    @JvmOverloads
    fun deleteHighlightChannels(accountName: String) {
        // Deletes each registered channel listed in the account's saved highlight data; the saved
        // data itself is not changed here.
        val notifications = YMailHighlightNotificationUtils.loadHighlightNotifications(mAppContext, accountName)
        for (data in notifications) {
            if ( mManagerWrapper.getChannel(data.channelId) != null ) {
                mManagerWrapper.deleteChannel(data.channelId)
            }
        }
    }

    /**
     * 指定したアカウントのメールチャンネルを削除する
     *
     */
    @JvmOverloads
    fun deleteAccountChannel(accountModel: AccountModel) {
        val notificationStore = AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName)

        // With no saved group id there is nothing to remove. Only the channel_ mail channel is
        // deleted; the group and the saved id stay, so createAccountChannel can reuse the id
        // later.
        val commonId = notificationStore.notificationChannelCommonId ?: return

        val notificationGroupId = commonId
        val notificationChannelId: String = "channel_" + notificationGroupId
        if (mManagerWrapper.getChannel(notificationChannelId) != null) {
            mManagerWrapper.deleteChannel(notificationChannelId)
        }
    }

    /**
     * 指定したアカウントのメールグループチャンネルを削除する
     *
     */
    @JvmOverloads
    fun deleteChannelForAccount(accountModel: AccountModel) {
        val notificationStore = AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName)

        val commonId = notificationStore.notificationChannelCommonId ?: return

        val notificationGroupId = commonId
        // The saved group id itself is passed to getChannel and deleteChannel as a channel id, and
        // the saved id is left in the store.
        if (mManagerWrapper.getChannel(notificationGroupId) != null) {
            mManagerWrapper.deleteChannel(notificationGroupId)
        }
    }

    @JvmOverloads
    fun hasDefaultChannels(): Boolean {
        // Returns false if any one of the three channels from createDefaultChannels is missing.
        return mManagerWrapper.getChannel("new_feature_channel_id") != null
                && mManagerWrapper.getChannel("error_notification_channel_id") != null
                && mManagerWrapper.getChannel("download_notification_channel_id") != null
    }

    /**
     * Below Android O there are no channels, so this reports notifications as enabled without
     * asking the system.
     */
    fun areNotificationsEnabled(): Boolean {

        // 8.0以降でのみ処理を行う
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true

        return mManagerWrapper.areNotificationsEnabled()
    }

    fun isAccountChannelEnabled(accountName: String): Boolean {
        // アプリの通知自体が有効になっていなければいずれにせよ通知は発火しないので、
        // アカウント毎の判別はしない
        if(!mManagerWrapper.areNotificationsEnabled()) return false

        // The channel id is rebuilt from the saved group id. A missing channel, or one at
        // IMPORTANCE_NONE or UNSPECIFIED, counts as disabled.
        val notificationStore = AccountConfigHolder.resolveAccountStore(mAppContext, accountName)
        val notificationGroup = notificationStore.notificationChannelCommonId
        val notificationChannelId = "channel_" + notificationGroup

        return mManagerWrapper.isChannelEnabled(notificationChannelId)
    }

    fun isAccountGroupEnabled(accountName: String): Boolean {
        // アプリの通知自体が有効になっていなければいずれにせよ通知は発火しないので、
        // アカウント毎の判別はしない
        if(!mManagerWrapper.areNotificationsEnabled()) return false

        val notificationStore = AccountConfigHolder.resolveAccountStore(mAppContext, accountName)
        val notificationGroup = notificationStore.notificationChannelCommonId ?: return false

        // Group blocking exists only from Android P; below that, the group check is skipped and
        // the result rests on the mail channel alone. A missing saved id has already returned
        // false above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !mManagerWrapper.isChannelGroupEnabled(notificationGroup)) {
            return false
        } else {
            val notificationChannelId = "channel_" + notificationGroup
            return mManagerWrapper.isChannelEnabled(notificationChannelId)
        }
    }


    /**
     * アカウントのチャンネルを持っているかどうか
     *
     */
    @JvmOverloads
    fun hasAccountChannel(accountModel: AccountModel): Boolean {
        val notificationStore = AccountConfigHolder.resolveAccountStore(mAppContext, accountModel.accountName)

        val commonId = notificationStore.notificationChannelCommonId ?: return false

        val notificationGroupId = commonId
        val notificationChannelId: String = "channel_" + notificationGroupId

        // Checks existence only, so a channel the user turned off still counts as present.
        return mManagerWrapper.getChannel(notificationChannelId) != null
    }

    /**
     * ハイライトチャンネルが存在する場合、削除して新しい設定で再作成する
     */
    @JvmOverloads
    fun updateHighlightChannel(allYahooAccounts: List<AccountModel>, targetAccountModel: AccountModel, updateData: HighlightNotificationData) {
        // Channels that do not exist are not created here. Deleting first lets the new sound,
        // vibration and LED settings take effect rather than being ignored for an existing id.
        if ( mManagerWrapper.getChannel(updateData.channelId) != null ) {
            mManagerWrapper.deleteChannel(updateData.channelId)
            createHighlightChannel(allYahooAccounts, targetAccountModel, updateData)
        }
    }
}
