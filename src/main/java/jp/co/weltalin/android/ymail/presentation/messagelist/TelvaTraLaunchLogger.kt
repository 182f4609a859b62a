/*
 * Sends one quick-tool event log, with labels taken from an intent flag and the current MailState.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import android.content.Intent
import app.telvatra.MailState
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

public class TelvaTraLaunchLogger(
    private val intent: Intent,
    private val state: MailState
) {

    public fun log() {
        // The label is sent only when the extra is true; a missing extra counts as false and gives
        // null.
        val showNotLaunchedDays =
            if (intent.getBooleanExtra("quick_tool_show_not_launched_days", false)) "show_not_launched_days" else null
        // Both vals have no initializer, so every branch below must assign both, and a new
        // MailState case needs its own branch here.
        val entryPoint: String
        val mailCount: Int?

        when (state) {
            is MailState.Loading -> { entryPoint = "search"; mailCount = null }
            is MailState.Idle -> { entryPoint = "mail_create"; mailCount = null }
            is MailState.Failed -> { entryPoint = "setting"; mailCount = null }
            is MailState.NewMailCount -> {
                entryPoint = "new_mail"
                // Counts are capped, so 12000 is sent as 9999 while 42 is sent unchanged.
                mailCount = if (state.count >= 9999) 9999 else state.count
            }
        }

        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(Screen.TelvaTra,
                "quick_tool",
                entryPoint,
                showNotLaunchedDays,
                mailCount,
                true)
    }
}
