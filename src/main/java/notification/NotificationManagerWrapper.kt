/*
 * Thin layer over the platform NotificationManager through which NotificationChannelManager does
 * all its channel work. It posts and cancels notifications, creates groups, builds channels with
 * fixed or caller-given settings, and looks up, checks or deletes channels by id. Each create
 * method builds a new NotificationChannel and hands it to createNotificationChannel. For an id
 * that already exists, Android keeps most of the old settings, which is why callers delete first
 * when settings must change. The class holds no state besides the manager.
 */
package notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build

@TargetApi(Build.VERSION_CODES.O)
class NotificationManagerWrapper(private val notificationManager: NotificationManager) {

    /**
     * Tag and id together identify a notification, so cancel must be given the same pair that was
     * passed to postNotification.
     */
    fun cancelNotification(tag: String, id: Int) {
        notificationManager.cancel(tag, id)
    }

    fun postNotification(tag: String, id: Int, notification: Notification) {
        notificationManager.notify(tag, id, notification)
    }

    /**
     * Creating an existing group id again updates its name rather than adding a second group.
     */
    fun createChannelGroup(groupId: String, groupName: String) {

        val group = NotificationChannelGroup(groupId, groupName)

        notificationManager.createNotificationChannelGroup(group)
    }

    fun createDefaultChannel(groupId: String,
                             channelId: String,
                             name: String,
                             channelDescription: String?,
                             importance: Int,
                             showBadge: Boolean) {

        // The description is set only when one is given. Vibration and cyan lights are always on,
        // and the content is shown on the lock screen.
        val channel = NotificationChannel(channelId, name, importance).apply {
            channelDescription?.let { setDescription(it) }
            group = groupId
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            enableVibration(true)
            setShowBadge(showBadge)
            enableLights(true)
            lightColor = Color.CYAN
        }

        notificationManager.createNotificationChannel(channel)

    }

    fun createMailChannel(groupId: String,
                          channelId: String,
                          name: String,
                          description: String,
                          importance: Int,
                          soundUri: Uri,
                          isNotificationVibrate: Boolean,
                          isNotificationLed: Boolean) {

        // Mail channels always show a badge, and their sound is tagged as a sonification used for
        // notifications.
        val channel = NotificationChannel(channelId, name, importance).apply {
            setDescription(description)
            group = groupId
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setShowBadge(true)
            lightColor = Color.CYAN
            setSound(soundUri, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            enableVibration(isNotificationVibrate)
            enableLights(isNotificationLed)
        }

        notificationManager.createNotificationChannel(channel)
    }

    @TargetApi(Build.VERSION_CODES.P)
    fun isChannelGroupEnabled(channelGroupId: String): Boolean {

        // P以前の端末では未対応
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false
        }

        // A missing group yields null, and null == false is false, so unknown groups count as
        // disabled just as blocked ones do.
        return notificationManager.getNotificationChannelGroup(channelGroupId)?.isBlocked == false
    }

    fun isChannelEnabled(channelId: String): Boolean {

        // A missing channel counts as disabled, as does one at IMPORTANCE_NONE or
        // IMPORTANCE_UNSPECIFIED.
        val channel: NotificationChannel = getChannel(channelId) ?: return false

        return channel.importance != NotificationManager.IMPORTANCE_NONE
                && channel.importance != NotificationManager.IMPORTANCE_UNSPECIFIED
    }

    fun areNotificationsEnabled(): Boolean {
        return notificationManager.areNotificationsEnabled()
    }

    fun updateChannel(groupId: String,
                      channelId: String,
                      name: String,
                      description: String,
                      importance: Int,
                      notificationSound: Uri?,
                      isNotificationVibrate: Boolean,
                      isNotificationLed: Boolean,
                      showBadge: Boolean,
                      lockScreenVisibility: Int) {

        // Every setting comes from the caller, so a channel read before deletion can be rebuilt as
        // it was. A null sound gives a silent channel.
        val channel = NotificationChannel(channelId, name, importance).apply {
            setDescription(description)
            group = groupId
            setImportance(importance)
            lockscreenVisibility = lockScreenVisibility
            setShowBadge(showBadge)
            lightColor = Color.CYAN
            setSound(notificationSound, AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            enableVibration(isNotificationVibrate)
            enableLights(isNotificationLed)
        }

        notificationManager.createNotificationChannel(channel)
    }

    fun createHighlightChannel(groupId: String,
                               channelId: String,
                               name: String,
                               description: String,
                               importance: Int,
                               soundUri: Uri,
                               isNotificationVibrate: Boolean,
                               vibratePattern: LongArray,
                               isNotificationLed: Boolean,
                               ledColor: Int) {

        val channel = NotificationChannel(channelId, name, importance).apply {
            setDescription(description)
            group = groupId
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            setShowBadge(true)
            setSound(soundUri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            // A non-empty vibration pattern also switches vibration on, so enableVibration must
            // come after it for a false setting to stick.
            setVibrationPattern(vibratePattern)
            enableVibration(isNotificationVibrate)
            // Unlike the other channel builders, the light color here is supplied by the caller
            // instead of fixed cyan.
            lightColor = ledColor
            enableLights(isNotificationLed)
        }

        notificationManager.createNotificationChannel(channel)

    }

    fun getChannel(channelId: String): NotificationChannel? = notificationManager.getNotificationChannel(channelId)

    fun deleteChannel(channelId: String) {
        notificationManager.deleteNotificationChannel(channelId)
    }
}
