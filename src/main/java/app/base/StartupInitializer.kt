/*
 * Runs the app's start-up setup from initialize: account migrations, the crash-report user id,
 * scheduling of new-feature and promotion notifications, and notification channels for each
 * account on API 26 and later. When the account config records a registration-id replacement, it
 * also re-subscribes push for accounts whose notifications are on. Most steps fetch the account
 * use case through a Hilt entry point on the application context. Every step runs on the calling
 * thread, and one of them blocks on a coroutine.
 */
package app.base

import account.AccountModel
import android.app.Application
import android.content.Context
import android.os.Build
import app.di.UseCaseProvider
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import app.mail.AccountConfigHolder
import app.mail.migration.AccountMigrator
import notification.NotificationChannelManager
import push.PushSubscriptionManager
import app.setup.FeatureState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import app.mail.util.CrashReporter
import app.mail.util.ReminderScheduler

/**
 * アプリ起動時に行う初期化処理
 */
object StartupInitializer {
    /**
     * Runs every step synchronously in this order, so an exception in one step skips all the steps
     * after it.
     */
    fun initialize(app: Application) {
        app.applicationContext.also {
            setupNotifications(it)

            setupCrashLogTool(it)

            // 新機能お知らせ通知のセットアップ処理
            setupNewFeatureNotification(it)

            // チャンネルの管理
            cleanUpChannels(it)

            // リマインダー通知のセットアップ処理
            setupReminderNotifications(it)

            setupNotificationChannels(it)

            // お得通知のセットアップ処理
            setupPromotionNotification(it)

            // 通知設定復元
            if (AccountConfigHolder.config.isRegistrationIdReplacedDuringCybevioV2Migration) {
                // Re-subscribes only when the account config records that the registration id was
                // replaced during migration.
                restoreEnabledNotifications(it)
            }
        }
    }

    @JvmStatic
    fun setupNotifications(context: Context) {
        AccountMigrator(context).runMigrations()
    }

    /**
     * Collects the accounts whose notification state is ENABLED or ON_ENABLING, then retries the
     * push subscription for each, in list order; accounts in any other state are skipped.
     */
    private fun restoreEnabledNotifications(context: Context) {
        val accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java)
            .accountUseCase()

        val accounts = accountUseCase.getAllYahooAccounts()
        val enabledAccounts = mutableListOf<AccountModel>()
        val filters = listOf(FeatureState.ENABLED, FeatureState.ON_ENABLING)
        accounts.forEach { account ->
            AccountConfigHolder.resolveAccountStore(context, account.accountName)
                .notificationState.let { state ->
                    if (filters.contains(state)) {
                        enabledAccounts.add(account)
                    }
                }
        }
        enabledAccounts.forEach {
            PushSubscriptionManager.retrySubscribe(context, it)
        }
    }

    /**
     * Blocks the caller until the current-account flow emits, reading on the IO dispatcher; when
     * the first value is null, no user id is set.
     */
    @JvmStatic
    fun setupCrashLogTool(context: Context) {
        val helper = CybeVioHelper.from(context)
        val accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
        val account = kotlinx.coroutines.runBlocking(Dispatchers.IO) { accountUseCase.getCurrentAccountFlow().first() }
        account?.let {
            CrashReporter.updateUserId(helper, it)
        }
    }

    /**
     * Schedules the notification only when no pending intent exists for this action string and
     * request code.
     */
    @JvmStatic
    fun setupNewFeatureNotification(context: Context) {
        if (!ReminderScheduler.hasPendingIntent(context, "jp.co.weltalin.android.ymail.action.ACTION_NEW_FEATURE_NOTIFICATION", 10)) {
            ReminderScheduler.scheduleNewFeatureNotification(context)
        }
    }

    @JvmStatic
    fun setupPromotionNotification(context: Context?) {
        // A null context returns without scheduling anything.
        context ?: return
        if (!ReminderScheduler.hasPendingIntent(context, "jp.co.weltalin.android.ymail.action.ACTION_PROMOTION_NOTIFICATION", 36)) {
            ReminderScheduler.schedulePromotionNotification(context)
        }
    }

    /**
     * Does nothing below API 26. Otherwise it creates highlight channels for each account and
     * passes the full account list with every call.
     */
    @JvmStatic
    fun setupNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
            val manager = NotificationChannelManager.from(context)
            val accounts = accountUseCase.getAllYahooAccounts()
            accounts.forEach {
                manager.createHighlightChannels(
                    allYahooAccounts = accounts,
                    targetAccountModel = it,
                )
            }
        }
    }

    /**
     * Uses the sorted associated-account list. For each account without a channel, it creates the
     * channel and clears that account's stored LED index. Accounts that already have a channel are
     * left untouched.
     */
    @JvmStatic
    fun cleanUpChannels(context: Context) {
        val accounts = dagger.hilt.android.EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
            .getSortedListOfAssociatedAccounts()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager.from(context).apply {
                accounts.forEach {
                    if (!hasAccountChannel(it)) {
                        createAccountChannel(accounts, it, false)
                        AccountConfigHolder.resolveAccountStore(context, it.accountName).clearNotificationLedIndex()
                    }
                }
            }
        }
    }

    /**
     * Below API 26 this does nothing; otherwise each account's reminder channel is created if
     * needed.
     */
    @JvmStatic
    fun setupReminderNotifications(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val accounts = dagger.hilt.android.EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
                .getAllYahooAccounts()
            accounts.forEach { account ->
                YMailReminderNotificationUtils.createChannelIfNeeded(context, account.accountName)
            }
        }
    }
}
