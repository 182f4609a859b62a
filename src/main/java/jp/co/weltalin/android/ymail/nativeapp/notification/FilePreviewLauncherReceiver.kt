/*
 * Handles the preview broadcast by starting whichever app can view the broadcast's data URI and
 * type, and shows a long toast if no app can be started.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util.ToastUtils
import jp.co.weltalin.android.ymail.R

class FilePreviewLauncherReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_PREVIEW == intent.action) {
            val afi = Intent(Intent.ACTION_VIEW).apply {
                // The receiver's context is not an activity, so the view intent needs
                // FLAG_ACTIVITY_NEW_TASK to start, and the read grant lets the chosen app open the
                // URI.
                addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                )
                setDataAndType(intent.data, intent.type)
            }

            try {
                context.startActivity(afi)
            } catch (ex: Exception) {
                ToastUtils.showLongToast(context, R.string.no_application_supported)
            }
        }
    }

    companion object {
        internal const val ACTION_PREVIEW = "jp.co.weltalin.android.ymail.action.PREVIEW"
    }
}
