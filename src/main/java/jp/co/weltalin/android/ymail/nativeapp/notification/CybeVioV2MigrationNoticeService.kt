/*
 * Handles the migration-notice intent by opening StartActivity in a fresh task and forwarding the
 * incoming extra_launch string; a null intent or any other action does nothing.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.app.IntentService
import android.content.Intent
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity

class CybeVioV2MigrationNoticeService : IntentService("YConnectV2MigrationNoticeService") {
    override fun onHandleIntent(intent: Intent?) {
        intent ?: return
        if ("jp.co.weltalin.android.ymail.action.ACTION_CYBEVIO_V2_MIGRATION_NOTICE_NOTIFICATION" == intent.action) {
            // Launch StartActivity in a new task
            with(applicationContext) {
                // NEW_TASK is needed because the application context is not an activity, and
                // CLEAR_TASK with it clears the existing task so StartActivity becomes its root.
                startActivity(
                    Intent(this@CybeVioV2MigrationNoticeService, StartActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("extra_launch", intent.extras?.getString("extra_launch")),
                )
            }
        }
    }
}
