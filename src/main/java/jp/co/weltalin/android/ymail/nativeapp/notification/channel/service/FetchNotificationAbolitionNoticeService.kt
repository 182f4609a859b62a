/*
 * Opens a fixed web page in a browsable activity and then sends a tracking event, but only for one
 * intent action; a null intent or any other action does nothing. IntentService runs onHandleIntent
 * on a worker thread, so the sleep blocks only that thread, not the main thread.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification.channel.service

import android.app.IntentService
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.mail.util.WebUtils
import common.RheaTracker

class FetchNotificationAbolitionNoticeService :
    IntentService(FetchNotificationAbolitionNoticeService::class.java.simpleName) {

    companion object Marker
    override fun onHandleIntent(intent: Intent?) {
        intent ?: return

        when (intent.action) {
            "jp.co.weltalin.android.ymail.action.ACTION_FETCH_NOTIFICATION_ABOLITION_NOTICE_NOTIFICATION" -> {
                val context = applicationContext
                val activityIntent = Intent(Intent.ACTION_VIEW).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    data = Uri.parse("https://appmail.example/android/info/20190826.html")
                    // NEW_TASK is needed because startActivity is called on the application
                    // context rather than on an Activity.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                // キーガードが掛かっている時のみウェイトする
                (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).apply {
                    if (isKeyguardLocked) {
                        // An interrupted or failed sleep is ignored, so the page is still opened.
                        try {
                            Thread.sleep(500)
                        } catch (e: Exception) {
                        }
                    }
                }
                context.startActivity(activityIntent)
                RheaTracker.track(
                    context,
                    WebUtils.getUserAgent(),
                    "fcab_act",
                    null
                )
            }
        }
    }
}
