/*
 * Sets up the process at startup and exposes the running application through companion accessors
 * backed by INSTANCE, which onCreate assigns. onCreate reads the stored migration stage and
 * branches on it. If migration is complete, it sets up notifications and logging. Otherwise it
 * registers a screen-on receiver, which MigrationFinishedFragment later removes through
 * unregisterScreenOnReceiver. Libraries are initialized on the main thread, and the remaining work
 * runs in an IO coroutine. WorkManager takes its configuration, including the injected worker
 * factory, from this class.
 */
package jp.co.weltalin.android.ymail

import android.app.Application
import android.content.IntentFilter
import android.os.Build

import androidx.work.Configuration

import com.google.android.gms.ads.MobileAds

import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

import app.account.AccountUseCase
import ads.banner.OmSdkManager
import dagger.Lazy
import notification.NotificationChannelManager as ChannelManager
import app.mail.AccountConfigHolder
import devicecheck.NetworkChecker
import app.privacy.dialog.PrivacyPolicyAgreement
import repository.RepositoryHolder
import app.base.StartupInitializer
import app.usecase.log.AccountLogUseCase
import app.mail.util.AdjustTracker
import app.mail.util.AppUtils
import app.mail.util.CrashReporter
import worker.AppWorkerFactory

import jp.co.weltalin.android.ads.acookie.YJACookieLibrary
import jp.co.weltalin.android.mfn.MFN
import jp.co.weltalin.android.yas.yaplugin.YasFactory
import jp.co.weltalin.android.ymail.customlogger.CustomLogger
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationChannelManager
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorkManager
import jp.co.weltalin.android.ymail.nativeapp.register.worker.execInstallReferrerWorker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.android.ymail.receiver.CybeVioV2MigrationNoticeScreenOnReceiver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltAndroidApp
open class YMailApplication : Hilt_YMailApplication(), Configuration.Provider {
    companion object {
        /**
         * 最上位階層の Application インスタンス.
         */
        @Volatile
        private var INSTANCE: Application? = null

        @JvmStatic
        fun getApplication(): Application {
            // Throws NullPointerException if called before onCreate. requireApplication reports
            // the same case as IllegalStateException.
            return INSTANCE!!
        }

        /**
         * The same instance as getApplication, read as a property by Kotlin callers.
         */
        @get:JvmName("application")
        val application: Application
            get() = getApplication()

        /**
         * The running application as its own type; like getApplication, set by onCreate.
         */
        @JvmStatic
        fun getInstance(): YMailApplication = getApplication() as YMailApplication

        /**
         * The running application; fails with IllegalStateException when called before onCreate.
         */
        @JvmStatic
        fun requireApplication(): YMailApplication =
            checkNotNull(INSTANCE) { "YMailApplication has not been created yet" } as YMailApplication
    }

    /**
     * Each dependency is wrapped in Lazy, so it is built only on its first get().
     */
    @Inject
    lateinit var accountUseCase: Lazy<AccountUseCase>

    @Inject
    lateinit var accountLogUseCase: Lazy<AccountLogUseCase>

    @Inject
    lateinit var workerFactory: Lazy<AppWorkerFactory>

    @Inject
    lateinit var networkManager: Lazy<NetworkChecker>

    /**
     * Non-null only while the receiver is registered. This lets onCreate avoid registering twice
     * and lets unregisterScreenOnReceiver avoid unregistering twice.
     */
    private var screenOnReceiver: CybeVioV2MigrationNoticeScreenOnReceiver? = null

    private fun initAcookie() {
        YJACookieLibrary.init(this, AppUtils.isFeatureDisabled())
    }

    /**
     * ライブラリの初期化.
     */
    private fun initLibraries() {
        AdjustTracker.initSdk(applicationContext)
        YasFactory.create(this)
        MFN.setAppid("YOUR_APP_ID")
    }

    fun unregisterScreenOnReceiver() {
        // Clearing the field after unregistering makes later calls no-ops.
        screenOnReceiver?.let {
            unregisterReceiver(it)
            screenOnReceiver = null
        }
    }

    /**
     * Each read builds a new Configuration and fetches the worker factory from its Lazy.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory.get())
            .build()

    override fun onCreate() {
        super.onCreate()

        // Set right after super.onCreate so that getApplication works for all of the startup calls
        // below.
        INSTANCE = this
        CrashReporter.setupCrashReporting(
            "APP_TOKEN_PLACEHOLDER",
            "CRASH_APP_TOKEN_PLACEHOLDER"
        )

        val globalConfig = AccountConfigHolder.getOrCreateConfig(this)

        // A stored version code of 0 marks the migration as completed outright, so that state
        // skips the migration notice.
        if (globalConfig.applicationVersionCode == 0) {
            globalConfig.setCybevioV2MigrationState(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED)
        }
        // Any stage compared with >= as at or past COMPLETED counts as complete. The value is
        // captured once and used for the whole of startup.
        val isMigrationCompleted =
            globalConfig.cybevioV2MigrationState >= MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED

        if (isMigrationCompleted) {
            StartupInitializer.setupNotifications(applicationContext)
        }

        if (!isMigrationCompleted) {
            // The receiver is registered only when the notice has not been shown yet and no
            // receiver exists. For example, if migration is incomplete but the notice has already
            // been shown, nothing is registered.
            if (!globalConfig.isDisplayedCybevioV2Migration && screenOnReceiver == null) {
                screenOnReceiver = CybeVioV2MigrationNoticeScreenOnReceiver()
                val filter = IntentFilter("android.intent.action.SCREEN_ON")
                registerReceiver(screenOnReceiver, filter)
            }
        }

        initAcookie()
        initLibraries()

        OmSdkManager.activate(applicationContext)
        MobileAds.initialize(applicationContext)
        RepositoryHolder.initialize(applicationContext)

        PrivacyPolicyAgreement.configure(
            applicationContext,
            "mail",
            firstTimeout = 1000L,
            secondTimeout = 1000L
        )

        // On API 29 and above, the NetworkChecker is built now. The returned instance is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            networkManager.get()
        }

        // Runs on the IO dispatcher in GlobalScope, so onCreate returns without waiting and the
        // work is not tied to any lifecycle. It uses the isMigrationCompleted value captured at
        // launch, even if the fragment completes the migration later.
        GlobalScope.launch(Dispatchers.IO) {
            if (isMigrationCompleted) {
                StartupInitializer.setupCrashLogTool(applicationContext)

                if (CustomLogger.start(applicationContext)) {
                    // Takes only the first emitted account. If the flow completes empty, no page
                    // view is sent.
                    accountUseCase.get().getCurrentAccountFlow().firstOrNull()?.let {
                        CustomLogger.sendPageView(applicationContext, it)
                    }
                }
            }

            // オレオ対応
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Default channels are created only when they are missing.
                ChannelManager.getInstance(applicationContext).apply {
                    if (!hasDefaultChannels()) {
                        createDefaultChannels()
                    }
                }
                NotificationChannelManager().run {
                    createUsefulFunctionGroup(applicationContext)
                }
                NotificationChannelManager().run {
                    createTelvaTraChannel(applicationContext)
                }
            }
            // These notification steps run only when migration was already complete at startup.
            if (isMigrationCompleted) {
                StartupInitializer.cleanUpChannels(applicationContext)
                StartupInitializer.setupReminderNotifications(applicationContext)
                StartupInitializer.setupNotificationChannels(applicationContext)
                StartupInitializer.setupNewFeatureNotification(applicationContext)
                StartupInitializer.setupPromotionNotification(applicationContext)
            }

            // The install referrer worker runs only when both the first-install and first-boot
            // flags are true.
            if (globalConfig.isFirstInstall && globalConfig.isFirstAppBoot) {
                execInstallReferrerWorker(applicationContext)
            }
            // Runs on every launch, whatever the migration state.
            ImapNewMailNotificationWorkManager.enqueueOrCancelWorkAllImapAccounts(
                accountUseCase.get(), applicationContext
            )
        }
    }
}
