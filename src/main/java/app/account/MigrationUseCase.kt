/*
 * Migrates per-account data into repository-backed storage and schedules related background work.
 * migrateImapVersion first rebuilds account records through migrateAccountData, then walks the
 * repository's account list to move search history and reminders and to rewrite highlight
 * notification settings for each account. State is shared through the injected repositories, the
 * GlobalConfig instance and the per-account config resolvers. Steps that read accounts from
 * accountRepository therefore depend on those accounts already being stored.
 * scheduleWakeUpBroadcast is separate and registers a daily repeating alarm for
 * WakeUpBroadcastReceiver.
 */
package app.account

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import account.AccountHash
import account.AccountModel
import account.AccountType
import account.IdMasker
import account.uidhash.UidHashResolver
import app.database.AccountDao
import app.database.SearchHistoryDao
import app.mail.AccountConfigHolder
import app.mail.migration.GlobalConfig
import app.mail.migration.UserAccountConfig
import app.mail.util.AppUtils
import app.mail4.PendingIntentFlags
import app.prefs.AppPrefs
import app.repository.AccountRepository
import app.repository.MessageCountRepository
import app.repository.ReloadableRepository
import app.repository.RefreshableRepository
import app.repository.ReminderScheduler
import app.repository.SearchHistoryRepository
import app.setup.FeatureState
import app.util.AlarmUtils
import settings.AppSettingsSource
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailHighlightNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer
import jp.co.weltalin.android.ymail.receiver.WakeUpBroadcastReceiver
import mail.model.AuthenticationId
import mail.model.FolderId
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/**
 * The two resolver lambdas map an account id string to a new-style and a deprecated per-account
 * configuration object; migrateNotificationState reads from the deprecated one and writes into the
 * new one.
 */
class MigrationUseCase(
    private val context: Context,
    private val accountRepository: AccountRepository,
    private val searchHistoryRepository: SearchHistoryRepository,
    private val reminderNotificationRepository: ReminderScheduler,
    private val inboxServicesRepository: RefreshableRepository,
    private val userAccountConfigResolver: (String) -> AppPrefs,
    @Suppress("DEPRECATION")
    private val userAccountConfigOldResolver: (String) -> UserAccountConfig,
    @Suppress("DEPRECATION")
    private val globalConfig: GlobalConfig,
    private val iconImageRepository: ReloadableRepository,
    private val highlightNotificationRepository: MessageCountRepository,
    private val brileTraRepository: AppSettingsSource,
) {

    /**
     * Resolves the account's hash from its authentication id against the luid/hash pairs held in
     * GlobalConfig; the callback receives the current pairs and the resolved pair and stores their
     * concatenation in GlobalConfig.
     */
    private fun buildHighlightSyncRequest(account: AccountModel): AccountHash {
        return UidHashResolver.resolveUidHash(account.authenticationId.value, globalConfig.luidHashPairs) { lUidHashPairs, (luid, accountHash) ->
            // 解決したハッシュを GlobalConfig に追記する
            globalConfig.luidHashPairs = lUidHashPairs + Pair(luid, accountHash.value)
        }
    }

    /**
     * Loads the account's highlight notification settings by account name and saves those same
     * settings under that name again.
     */
    private fun refreshHighlightNotifications(account: AccountModel) {
        val accountName = account.accountName
        val settings = YMailHighlightNotificationUtils.getHighlightNotificationSettingsFromObfuscatedData(context, account.accountName)
        YMailHighlightNotificationUtils.saveHighlightNotifications(context, accountName, settings)
    }

    /**
     * 保存済みのアカウント ID ごとにアカウントを解決し, 情報とメールアドレスを移行する
     */
    private suspend fun migrateAccountData() {
        val ids = accountRepository.accountIds
        val activeAccountId = accountRepository.activeAccountId

        // Each stored name becomes a provisional AccountModel with an empty mail address, used
        // only to ask the repository for its id; selected is true only for the name equal to the
        // active account id.
        ids.forEach { accountName ->
            val account = AccountModel(
                mailAddress = "",
                authenticationId = AuthenticationId(accountName),
                name = accountName,
                accountType = AccountType(AccountType.Provider.Yahoo.ordinal),
                selected = accountName == activeAccountId,
            )
            val newId = accountRepository.getAccountId(account)
            val oldAccount = accountRepository.getAccountById(newId).first()
            // Names with no stored account are skipped, so nothing is saved for them.
            if (oldAccount == null) return@forEach
            val information = AccountDao.getInstance().queryByAccountName(context, null, accountName)
            // Each row for this account name becomes one saved information entry; a null query
            // result saves nothing.
            information?.forEach { accountEntity ->
                accountRepository.saveInformation(
                    oldAccount.accountId,
                    mailAddress = accountEntity.displayName,
                    mailAddressName = accountEntity.nickname,
                    addressType = accountEntity.extra,
                )
            }

            // Address choice, in order: the displayName of the first row whose extra is DEFAULT,
            // then the first mailbox address of the new id, then the masked authentication id. For
            // example, rows [extra=ALIAS, extra=DEFAULT with displayName=a@x] give a@x.
            val defaultAddress = information?.find { "DEFAULT" == it.extra }?.displayName
            val mailAddress = if (defaultAddress == null) {
                // 先頭のメールボックスのアドレス, なければ認証 ID をマスクしたもの
                accountRepository.getAccountMailboxes(newId).first().firstOrNull()?.mailAddress
                    ?: IdMasker.mask(account.authenticationId.value)
            } else {
                defaultAddress
            }
            accountRepository.deleteAccounts(arrayOf(oldAccount.copy(mailAddress = mailAddress)))
        }
    }


    private suspend fun migrateReminderNotificationData(account: AccountModel) {
        val reminders = YMailReminderNotificationUtils.getRemindListFromObfuscatedData(context, account.accountName)
        // A reminder is scheduled only if all seven fields are non-null; the first null returns
        // from the lambda for that reminder alone, and later reminders are still processed.
        reminders.forEach {
            reminderNotificationRepository.scheduleReminder(
                accountId = account.accountId,
                authenticationId = AuthenticationId(it.accountName ?: return@forEach),
                folderId = FolderId(it.fid ?: return@forEach),
                uid = it.ymumid ?: return@forEach,
                mid = it.mid ?: return@forEach,
                reminderDate = it.getReminderDate() ?: return@forEach,
                fromAddress = it.getFromAddress() ?: return@forEach,
                subject = it.getSubject() ?: return@forEach,
            )
        }

        // The full list, including reminders skipped above, is saved back under the account name.
        YMailReminderNotificationUtils.saveRemindList(
            context,
            account.accountName,
            reminders,
        )
    }

    private suspend fun migrateSearchHistoryData(account: AccountModel) {
        val list = SearchHistoryDao.getInstance().queryByAccount(context, null, account.accountName)
        val accountId = account.accountId
        // A null query result migrates no history; each row is saved with its timestamp, token and
        // expiry under the account's id.
        list?.forEach {
            val searchTime = it.timestamp
            searchHistoryRepository.saveSearchQuery(searchTime, accountId, it.token, it.expiry)
        }
    }

    suspend fun migrateIconImageData() {
        iconImageRepository.reloadAll()
    }

    suspend fun migrateInboxServices() {
        inboxServicesRepository.refreshAll()
    }

    /**
     * アカウントデータと各アカウントの検索履歴・リマインダー・ハイライト通知を移行する
     */
    suspend fun migrateImapVersion() {
        // Account records must be migrated first, because the loop below reads accountList from
        // the repository and uses each account's accountId.
        migrateAccountData()

        accountRepository.accountList.first().forEach {
            migrateSearchHistoryData(it)
            migrateReminderNotificationData(it)
            refreshHighlightNotifications(it)
            val accountConfig = AccountConfigHolder.resolveAccountStoreForApp(it.accountName)
            // The reminder address book sync time is reset to 0 and the initial-sync flag is set
            // in this account's store.
            accountConfig.reminderAddressBookLastSyncTime = 0L
            accountConfig.isInitialSync = true
        }

        // ログアウトガイドをもう一度表示する
        AccountConfigHolder.config.setSuppressLogoutGuide(false)
    }

    fun migrateNotificationState() {
        accountRepository.accountIds.forEach {
            @Suppress("DEPRECATION")
            val oldConfig = userAccountConfigOldResolver(it)

            // Only the ENABLED state is copied; for accounts with any other old state, the new
            // config keeps whatever value it already holds.
            if (oldConfig.notificationState == FeatureState.ENABLED) {
                userAccountConfigResolver(it).notificationState = FeatureState.ENABLED
            }
        }
    }

    fun migrateGlobalConfig() {
        // When the welcome dialog is already suppressed, the logout guide flag is left unchanged;
        // otherwise the guide is un-suppressed.
        if (globalConfig.isImapWelcomeDialogSuppressed) return
        globalConfig.setSuppressLogoutGuide(false)
    }


    suspend fun migrateBrileTraDataStore() {
        // clearDisplayedTotalCount runs only after resetSmartCategory has returned.
        brileTraRepository.resetSmartCategory().run {
            brileTraRepository.clearDisplayedTotalCount()
        }
    }

    suspend fun migrateHighlightNotificationSizeDataStore() {
        // For each account root, the number of stored highlight notifications is passed together
        // with the resolved account hash to prefetchMessages.
        accountRepository.accountRoots.first().forEach {
            val notifications = YMailHighlightNotificationUtils.loadHighlightNotifications(context, it.accountName)
            val request = buildHighlightSyncRequest(it)
            highlightNotificationRepository.prefetchMessages(request, notifications.size)
        }
    }

    /**
     * 選択中のアカウント (メールアドレスベースの場合はその子アカウント) でリモート通知を購読する
     */
    suspend fun migrateSubscribeRemoteNotification(context: Context, topicId: String) {
        val account = accountRepository.selectedAccount.firstOrNull() ?: return
        // Mail-address-based accounts subscribe through their first child account. If there is no
        // such child, or no selected account, nothing is subscribed. The context parameter shadows
        // the constructor's context.
        val target = if (!account.isMailAddressBased) {
            account
        } else {
            accountRepository.getChildAccounts(account).firstOrNull()?.firstOrNull()
        } ?: return
        ExecutionRegisterer.remoteNotificationSubscribe(context, target, topicId, false)
    }

    /**
     * WakeUpBroadcastReceiver を起動するアラームを設定する
     */
    fun scheduleWakeUpBroadcast() {
        // The start time is today at checkHour:00:00.000 in the default time zone; if that time
        // has already passed, start lies in the past.
        val calendar: Calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, WakeUpBroadcastReceiver.checkHour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val start = calendar.getTimeInMillis()
        val intent = Intent(context, WakeUpBroadcastReceiver::class.java).apply {
            action = WakeUpBroadcastReceiver.checkAction
        }
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent before creating this one,
        // so repeated calls leave only the newest intent active.
        val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(
            /* context = */ context,
            /* requestCode = */ 62,
            /* intent = */ intent,
            /* flags = */ PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )

        // The alarm starts at start and repeats every oneDayMillis.
        AppUtils.setRepeatingAlarm(
            AlarmUtils.getAlarmManager(context),
            1,
            start,
            WakeUpBroadcastReceiver.oneDayMillis,
            pendingIntent
        )
    }
}
