/*
 * Reacts to the screen-on broadcast by posting the migration notice, then detaching this receiver
 * from the application and marking the notice as shown in the account config, so it appears once.
 * Other actions are ignored.
 */
package jp.co.weltalin.android.ymail.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.mail.AccountConfigHolder
import app.di.UseCaseProvider
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper

class CybeVioV2MigrationNoticeScreenOnReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // A null or empty action ends here, so nothing is shown, unregistered or recorded.
        if (action.isNullOrEmpty()) {
            return
        }
        when (action) {
            Intent.ACTION_SCREEN_ON -> {
                // Shows the notice, then unregisters this receiver so later screen-on events do
                // not repeat it, then records the notice as displayed.
                NotificationHelper.showCybeVioMigrationNotice(context, EntryPoints.get(context, UseCaseProvider::class.java).accountUseCase())
                (YMailApplication.getInstance() as YMailApplication).unregisterScreenOnReceiver()
                AccountConfigHolder.getConfig().setDisplayedCybevioV2Migration(true)
            }
            else -> Unit
        }
    }
}
