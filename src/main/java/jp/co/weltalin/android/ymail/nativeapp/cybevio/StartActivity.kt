/*
 * Runs the app's start screen: it installs a login fragment factory, finishes itself when the
 * first task already shows a start screen over a StartActivity root, and otherwise inflates the
 * navigation layout. Background IO coroutines prune announcement history and pass the launch
 * intent to deeplink processing. onNewIntent routes later intents through the navigation host
 * before doing the same deeplink step. Each onStart marks the first boot after login once a login
 * time exists, then logs the launch intent and reports taps on highlight notifications.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle

import androidx.core.content.getSystemService
import androidx.navigation.findNavController

import app.account.AccountUseCase
import app.announce2.AnnounceHistoryUpdater
import app.mail.AccountConfigHolder
import app.badge.LoginFragmentFactory
import app.mail.util.AdjustTracker
import app.mail.util.AppLaunchLogUtils
import app.mail.util.CybeVioAccountHelper

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class StartActivity : Hilt_StartActivity() {
    @Inject
    lateinit var accountUseCase: dagger.Lazy<AccountUseCase>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which restores the navigation host's fragments through it.
        supportFragmentManager.fragmentFactory = LoginFragmentFactory(this)
        super.onCreate(savedInstanceState)
        // Finish when this start screen was relaunched on top of itself in the same task
        getSystemService<ActivityManager>()
            ?.let { it.appTasks?.getOrNull(0) }
            ?.let { appTask ->
                val taskInfo = appTask.getTaskInfo()
                // If the task has no base or top activity, the check is skipped and normal startup
                // continues.
                val baseActivity = taskInfo.baseActivity
                    ?: return@let
                val className = taskInfo.topActivity?.className
                    ?: return@let
                // Needs exactly three activities in the task, a StartActivity at the root and
                // either start screen class on top; any mismatch falls through to setContentView.
                if (taskInfo.numActivities == 3
                    && baseActivity.className == StartActivity::class.java.getName()
                    && (className == StartActivity::class.java.getName()
                            || className == "jp.co.weltalin.android.ymail.YMailStartActivity")
                ) {
                    finish()
                    // Returning here skips setContentView and the background work, so a finished
                    // duplicate inflates nothing.
                    return
                }
            }
        setContentView(R.layout.cybevio_activity_start)
        // GlobalScope ties this work to no lifecycle, so it keeps running after finish or
        // rotation.
        GlobalScope.launch(Dispatchers.IO) {
            val accountConfig = AccountConfigHolder.getConfig()
            AnnounceHistoryUpdater.pruneHistory(accountConfig)
            AdjustTracker.processDeeplink(intent, applicationContext)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Lets the navigation graph route a deeplink delivered to the running instance before the
        // intent also goes to deeplink tracking.
        findNavController(R.id.nav_host_fragment).handleDeepLink(intent)
        GlobalScope.launch(Dispatchers.IO) {
            AdjustTracker.processDeeplink(intent, applicationContext)
        }
    }

    override fun onStart() {
        super.onStart()
        val accountConfig = AccountConfigHolder.getConfig()
        // The flag is set at most once: while firstLoginTime is 0 nothing changes, and once it is
        // true the check stops writing.
        if (accountConfig.firstLoginTime != 0L && !accountConfig.isBootAfterFirstLogin) {
            accountConfig.isBootAfterFirstLogin = true
        }
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on every onStart, so returning to the activity logs the stored launch intent
            // again.
            handleLaunchIntent()
        }
    }

    private fun handleLaunchIntent() {
        val accountUseCase = accountUseCase.get()
        val context = applicationContext
        val intent = intent
        // Without a migrated account report, neither the launch log nor the notification event is
        // sent.
        val report = CybeVioAccountHelper.getMigratedAccount(accountUseCase) ?: return
        AppLaunchLogUtils.logLaunchIntent(context, intent, accountUseCase, report)

        val notificationStyle = intent.getStringExtra("extra_key_notification_style")
        // Only this exact extra value sends the tap event; a missing extra gives null and matches
        // nothing.
        if (notificationStyle == "extra_value_notification_style_highlight") {
            Tracker.getInstance(application)
                .sendEventLog(
                    Screen.HighlightNotification,
                    "highlight_notification",
                    "tap_notify",
                    null,
                    null,
                    true
                )
        }
    }

    companion object
}
