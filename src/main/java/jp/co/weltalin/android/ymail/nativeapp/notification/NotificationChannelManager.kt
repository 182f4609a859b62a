/*
 * Creates the quick tool notification channel and the channel group it belongs to, for Android O
 * and later. Each method first looks up its channel or group by id and returns when it already
 * exists, so repeated calls do nothing. The channel names the group
 * "notification_from_useful_function_group_id", which is the id that createUsefulFunctionGroup
 * creates.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import jp.co.weltalin.android.ymail.R

class NotificationChannelManager {

    companion object

    /**
     * クイックツールバーの通知チャンネルを作成する
     *
     * @param context [Context]
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createTelvaTraChannel(context: Context) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Because of this early return, changes to the attributes below never reach a channel that
        // is already created.
        if (notificationManagerCompat.getNotificationChannel("quick_tool_channel") != null) {
            return
        }

        val channel = NotificationChannel(
            "quick_tool_channel",
            context.getString(R.string.quick_tool_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            // Lights, badge, vibration and sound are all turned off, so the channel posts silently
            // at default importance.
            enableLights(false)
            setShowBadge(false)
            enableVibration(false)
            setSound(null, null)
            // This id must match the one used in createUsefulFunctionGroup, or the channel will
            // not be placed in that group.
            group = "notification_from_useful_function_group_id"
            // VISIBILITY_PUBLIC shows the full notification content on the lock screen.
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        notificationManagerCompat.createNotificationChannel(channel)
    }

    /**
     * 役立つ機能の通知チャンネルグループを作成する
     *
     * 既に通知チャンネルグループが作成されている場合は何もしない
     *
     * @param context [Context]
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun createUsefulFunctionGroup(context: Context) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        if (notificationManagerCompat.getNotificationChannelGroup("notification_from_useful_function_group_id") != null) {
            return
        }

        val group = NotificationChannelGroup(
            "notification_from_useful_function_group_id",
            context.getString(R.string.useful_function_notification_group_name)
        )
        notificationManagerCompat.createNotificationChannelGroup(group)
    }
}
