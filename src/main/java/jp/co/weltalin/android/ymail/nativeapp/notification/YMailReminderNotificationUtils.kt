/*
 * Schedules, shows and clears reminder notifications for mail messages, one account at a time.
 * Reminders are saved through YMailDataManager and copied as encrypted JSON into the account's
 * config store. Each reminder gets an exact alarm whose broadcast PendingIntent is keyed by the
 * notification id from NotificationHelper. notify reloads a reminder by account name and ymumid
 * and posts a notification on a per-account channel, with open, close, snooze and delete
 * PendingIntents. registerReminder and deleteReminder write the data first, then refresh the
 * encrypted copy, then cancel the old alarm; registerReminder also schedules a new one. On API 26
 * and later, the notification uses the channel that createChannelIfNeeded makes for the account.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import account.AccountModel
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.room.withTransaction
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import actionqueue.DatabaseProvider
import app.mail.util.CrashReporter
import app.mail4.PendingIntentFlags
import app.crypto.AesCrypto
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.di.UseCaseProvider
import java.text.SimpleDateFormat
import java.util.Locale
import jp.co.weltalin.android.customlog.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ObfuscatedReminderEntity
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.util.AlarmUtils
import androidx.core.content.ContextCompat

/**
 * Holds no state of its own: alarms, notifications, channels and stored lists all live in system
 * services, the database or the account store, so every call works from what those hold at that
 * moment.
 */
object YMailReminderNotificationUtils {
    // Offsets keep the request codes of one notification's PendingIntents apart
    private const val DELETE_ID_OFFSET = 400000L
    /**
     * With the alarm using the id itself and the open intent adding 100000, an id of 7 gives
     * request codes 7, 100007, 200007, 300007 and 400007. These stay distinct while ids lie
     * between 0 and 99999.
     */
    private const val SNOOZE_ID_OFFSET = 300000L
    private const val CLOSE_ID_OFFSET = 200000L

    @TargetApi(26)
    private fun buildChannelId(yid: String): String {
        // The same account key also names the channel group, so each account gets its own reminder
        // channel in its own group.
        return "reminder_channel_${resolveAccountKey(yid)}"
    }

    @TargetApi(26)
    private fun createNotificationChannel(context: Context, yid: String) {
        val id = buildChannelId(yid)
        val name = "リマインド通知"

        // Once a channel exists, the app cannot change its importance, lights or vibration;
        // createChannelIfNeeded only creates a missing channel, so these settings apply only at
        // first creation.
        val channelImportance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(id, name, channelImportance)
        channel.enableLights(true)
        channel.enableVibration(true)
        channel.setShowBadge(false)
        channel.group = getChannelGroup(yid)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.lightColor = Color.CYAN
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(channel)
    }

    private fun createOpenIntent(
        activityContext: Context,
        yid: String,
        messageId: String,
        folderId: String,
        sender: String,
        sbj: String,
        notificationId: Int,
    ): PendingIntent {
        val intent = Intent(activityContext, StartActivity::class.java)
        // The MailMessage extra carries the account, folder, message id, subject and sender, so
        // the launched activity can find the reminded mail without another lookup.
        val message = NotificationHelper.MailMessage()
        message.setAccountName(yid)
        message.setFid(folderId)
        message.setMessageId(messageId)
        message.setSubject(sbj)
        message.setFrom(sender)
        intent.putExtra("extra_launch", "load_reminder")
        intent.putExtra("extra_account_name", yid)
        intent.putExtra("extra_fid", folderId)
        intent.putExtra("fcm_message", message)
        // CLEAR_TASK only works together with NEW_TASK; with both set, any existing task is
        // cleared and StartActivity becomes the root of a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // The open intent uses an offset of 100000, written inline rather than as a constant,
        // beside the close, snooze and delete offsets.
        val requestCode = (0 + notificationId) + 100000L
        return PendingIntent.getActivity(
            activityContext,
            requestCode.toInt(),
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
        )
    }

    private fun createCloseIntent(
        receiverContext: Context,
        notificationId: Int
    ): PendingIntent {
        // The notification id extra lets the service dismiss the exact notification that notify
        // posted under that id.
        val intent = Intent(receiverContext, YMailReminderNotificationActionService::class.java)
            .apply {
                putExtra("extra_key_reminder_notification_id", notificationId)
                action = "jp.co.weltalin.android.ymail.action.REMINDER_CLOSE"
            }
        val requestCode = (0 + notificationId) + CLOSE_ID_OFFSET
        return PendingIntent.getService(
            receiverContext,
            requestCode.toInt(),
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
    }

    private fun createDeleteIntent(
        receiverContext: Context,
        notificationId: Int,
    ): PendingIntent {
        // This intent carries no extras, so only its action and request code tell it apart; it
        // fires when the user dismisses the notification.
        val intent = Intent(receiverContext, YMailReminderNotificationActionService::class.java).apply {
            action = "jp.co.weltalin.android.ymail.action.REMINDER_DELETE"
        }
        val requestCode = (0 + notificationId) + DELETE_ID_OFFSET
        return PendingIntent.getService(
            receiverContext,
            requestCode.toInt(),
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
    }

    private fun createSnoozeIntent(
        receiverContext: Context,
        yid: String,
        ymumid: String,
        notificationId: Int,
    ): PendingIntent {
        val intent =
            Intent(receiverContext, YMailReminderNotificationActionService::class.java).apply {
                // Snooze needs the account name and ymumid to look the reminder up again, plus the
                // notification id to dismiss the one being shown.
                putExtra("extra_account_name", yid)
                putExtra("extra_ymumid", ymumid)
                putExtra("extra_key_reminder_notification_id", notificationId)
                action = "jp.co.weltalin.android.ymail.action.REMINDER_SNOOZE"
            }
        val requestCode = (0 + notificationId) + SNOOZE_ID_OFFSET
        return PendingIntent.getService(
            receiverContext,
            requestCode.toInt(),
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
    }

    @TargetApi(26)
    private fun getChannelGroup(yid: String): String = resolveAccountKey(yid)

    /**
     * notify, the alarm and the cancel path all derive this id from the same account and ymumid,
     * so they all address the same notification and alarm.
     */
    private fun getNotificationId(receiverContext: Context, yid: String, ymumid: String): Int =
        NotificationHelper.getMailNotificationId(receiverContext, yid, ymumid)

    @TargetApi(26)
    private fun getNotificationChannel(context: Context, yid: String): NotificationChannel? {
        return NotificationManagerCompat.from(context).getNotificationChannel(buildChannelId(yid))
    }

    @TargetApi(26)
    private fun hasNotificationChannel(context: Context, yid: String): Boolean {
        return getNotificationChannel(context, yid) != null
    }

    @TargetApi(26)
    private fun resolveAccountKey(yid: String): String =
        AccountConfigHolder.resolveAccountStoreForApp(yid).notificationChannelCommonId.orEmpty()

    private fun scheduleAlarm(
        receiverContext: Context,
        accountModel: AccountModel,
        ymumid: String,
        reminderDate: Long,
    ) {
        val yid = accountModel.accountName
        // reminderDate is in epoch milliseconds, the same value notify formats with
        // SimpleDateFormat.
        AlarmUtils.setExactAlarm(
            receiverContext,
            reminderDate,
            createAlarmIntent(receiverContext, yid, ymumid, getNotificationId(receiverContext, yid, ymumid))
        )
    }

    private fun createAlarmIntent(
        receiverContext: Context,
        yid: String,
        ymumid: String,
        notificationId: Int,
    ): PendingIntent {
        val intent = Intent(receiverContext, YMailReminderAlarmReceiver::class.java).apply {
            putExtra("extra_account_name", yid)
            putExtra("extra_ymumid", ymumid)
            action = "jp.co.weltalin.android.ymail.action.REMINDER"
        }

        // Extras are not part of PendingIntent matching, so cancelReminder finds this alarm by
        // rebuilding it with the same receiver, action and request code.
        val requestCode = notificationId + 0L
        return PendingIntent.getBroadcast(
            receiverContext,
            requestCode.toInt(),
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
    }

    /**
     * Rereads the full list from YMailDataManager rather than patching the stored copy, so the
     * encrypted copy matches the data source after each change.
     */
    private fun refreshStoredReminders(context: Context, accountModel: AccountModel) {
        val reminders = YMailDataManager.getReminders(context, accountModel)
        saveRemindList(context, accountModel.accountName, reminders)
    }

    /**
     * Only alarms are cancelled; stored reminders, the encrypted copy and any notification already
     * shown stay as they are. Reminders without a ymumid are skipped, since they have no alarm
     * key.
     */
    fun cancelAllReminders(context: Context, accountModel: AccountModel) {
        val reminders = YMailDataManager.getReminders(context, accountModel)
        if (reminders.isNotEmpty()) {
            for (reminder in reminders) {
                val ymumid = reminder.ymumid
                if (ymumid != null) {
                    cancelReminder(context, accountModel, ymumid)
                }
            }
        }
    }

    fun cancelReminder(context: Context, accountModel: AccountModel, uid: String) {
        val yid = accountModel.accountName
        AlarmUtils.cancelAlarm(
            context,
            createAlarmIntent(context, yid, uid, getNotificationId(context, yid, uid))
        )
    }

    fun createChannelIfNeeded(context: Context, yid: String) {
        // Channels exist only from Android O (API 26); on older versions the notification defaults
        // set in notify apply instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        if (!hasNotificationChannel(context, yid)) {
            createNotificationChannel(context, yid)
        }
    }

    fun deleteNotificationChannel(context: Context, yid: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = getNotificationChannel(context, yid)
            if (channel != null) {
                // Deleting the channel also removes its notifications; if the account has no
                // channel, nothing happens.
                NotificationManagerCompat.from(context).deleteNotificationChannel(channel.id)
            }
        }
    }

    fun deleteReminder(context: Context, accountModel: AccountModel, uid: String) {
        val database = DatabaseProvider.getDatabase(context)
        val dao = database.reminderDao()
        // runBlocking holds the calling thread until the transaction commits, so the refresh below
        // reads the list after the delete.
        runBlocking {
            database.withTransaction {
                dao.deleteByUids(
                    accountModel.accountId.value,
                    arrayOf(uid)
                )
            }
        }

        refreshStoredReminders(context, accountModel)
        // The alarm is cancelled after the data is gone, so the reminder does not fire for a
        // deleted entry.
        cancelReminder(context, accountModel, uid)
    }

    fun deleteStaleReminders(context: Context, accountModel: AccountModel) {
        // If the folder list cannot be loaded, no reminders are removed, so a failed fetch cannot
        // wipe them all.
        val folders = YMailDataManager.getFolders(context, accountModel, true) ?: return
        val folderIds = folders.map { it.fid }
        // Only the messages returned by this one call, with arguments 0 and 100, are checked.
        val reminderMails = YMailDataManager.getMessages(context, accountModel, 0, 100, forceRefresh = false)
        if (!reminderMails.isNullOrEmpty()) {
            // A message counts as stale when its fid is in none of the account's folders; for
            // folders with fids a and b, a message in folder c is deleted.
            reminderMails.filter { folderIds.contains(it.fid).not() }.forEach { message ->
                deleteReminder(context, accountModel, message.ymumid)
            }
        }
    }

    fun getRemindList(context: Context?, accountName: String?): List<ReminderEntity> {
        if (context == null) {
            return emptyList()
        }
        if (accountName == null) {
            return emptyList()
        }
        val value = AccountConfigHolder.resolveAccountStoreForApp(accountName).reminderData
        // An account that has never saved a list holds an empty value, and decryption is skipped.
        if (value.isEmpty()) {
            return emptyList()
        }
        // Decryption or parse failures are swallowed and give an empty list, so callers cannot
        // tell a corrupt store from an empty one.
        return try {
            val json = AesCrypto.decrypt(context, value)
            val gson = Gson()
            val entityType = object : TypeToken<List<ReminderEntity>>() {}
            gson.fromJson(json, entityType.type)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun getRemindListFromObfuscatedData(context: Context?, accountName: String?): List<ReminderEntity> {
        if (context == null) {
            return emptyList()
        }
        if (accountName == null) {
            return emptyList()
        }
        val value = AccountConfigHolder.resolveAccountStoreForApp(accountName).reminderData

        if (value.isEmpty()) {
            return emptyList()
        }

        return try {
            val json = AesCrypto.decrypt(context, value)

            val gson = Gson()
            val obfuscatedType = object : TypeToken<List<ObfuscatedReminderEntity>>() {}
            val obfuscatedList: List<ObfuscatedReminderEntity>? = gson.fromJson(
                json,
                obfuscatedType.type
            )

            val normalList = mutableListOf<ReminderEntity>()
            // If the JSON parses to null, the list stays empty instead of failing.
            obfuscatedList?.let {
                for (entity in it) {
                    normalList.add(entity.toNormalEntity())
                }
            }
            normalList
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun notify(
        context: Context,
        yid: String,
        ymumid: String,
    ) {
        val accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(
            context,
            UseCaseProvider::class.java
        ).accountUseCase()
        // Blocks until the account lookup finishes; an unknown account name means nothing is
        // shown.
        val account =
            runBlocking {
                accountUseCase.findByAccountName(yid)
            } ?: return

        // If the reminder, its mid, its fid or its sender is missing, notify returns without
        // posting anything.
        val reminder = YMailDataManager.getReminder(context, account, ymumid) ?: return
        val mid = reminder.mid ?: return
        val fid = reminder.fid ?: return
        val sender = reminder.getFromAddress() ?: return
        // The fallback subject applies both when the subject is null and when it is an empty
        // string.
        var sbj = reminder.getSubject() ?: context.getString(R.string.message_no_subject)
        if (sbj.isEmpty()) {
            sbj = context.getString(R.string.message_no_subject)
        }
        val notificationId = getNotificationId(context, yid, ymumid)
        // On O and later the builder is bound to the account's channel id; below O the constructor
        // without a channel is used.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, buildChannelId(yid))
        } else {
            NotificationCompat.Builder(context)
        }
        builder.setSmallIcon(R.drawable.ic_notification_ymail)
        ContextCompat.getDrawable(context, R.drawable.ic_notification_ymail_large)?.let {
            builder.setLargeIcon(it.toBitmap())
        }

        builder.setContentTitle("【リマインド通知】")
        builder.setContentText(sbj)
        // The actions show in the order they are added: close first, then snooze.
        builder.addAction(
            R.drawable.ic_notification_btn_close,
            context.getString(R.string.close),
            createCloseIntent(context, notificationId)
        )
        builder.addAction(
            R.drawable.ic_notification_btn_snooze,
            context.getString(R.string.reminder_snooze),
            createSnoozeIntent(context, yid, ymumid, notificationId)
        )

        // From Android P the expanded view uses a custom layout with date, title, sender and
        // subject, wrapped in the system decoration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val remoteViews = RemoteViews(context.packageName, R.layout.layout_notification_reminder_bigview)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The date row is filled only when the reminder has a date, formatted as month/day
                // hour:minute in the device locale.
                reminder.getReminderDate()?.let { reminderDate ->
                    remoteViews.setTextViewText(
                        R.id.date,
                        SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(reminderDate)
                    )
                }
            }


            remoteViews.setTextViewText(R.id.title, "【リマインド通知】")
            reminder.getFromAddress()?.let { fromAddress ->
                remoteViews.setTextViewText(R.id.from, fromAddress)
            }
            remoteViews.setTextViewText(R.id.subject, sbj)
            builder.setCustomBigContentView(remoteViews)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }

        builder.setContentIntent(createOpenIntent(context, yid, mid, fid, sender, sbj, notificationId))
        builder.setDeleteIntent(createDeleteIntent(context, notificationId))
        // Priority, visibility and defaults matter mainly below O; from O on, the channel's
        // importance and settings decide how it alerts.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setCategory(Notification.CATEGORY_ALARM)
        // Auto-cancel removes the notification when the user taps it and the open intent fires.
        builder.setAutoCancel(true)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
        }
        val notification = builder.build()
        // Posting again under the same id replaces any notification already shown for this
        // reminder.
        NotificationManagerCompat.from(context).notify(notificationId, notification)

        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(Screen.Reminder, "reminder", "show", null, null, true)
    }

    fun registerReminder(context: Context, accountModel: AccountModel, entity: ReminderEntity) {
        // Without a ymumid or a date there is nothing to key or schedule an alarm on, so the
        // entity is not even saved.
        val ymumid = entity.ymumid ?: return
        val reminderDate = entity.getReminderDate() ?: return

        YMailDataManager.saveReminder(context, accountModel, entity)
        refreshStoredReminders(context, accountModel)
        // The old alarm is cancelled before scheduling, so re-registering a reminder with a new
        // date leaves one alarm, not two.
        cancelReminder(context, accountModel, ymumid)
        scheduleAlarm(context, accountModel, ymumid, reminderDate)
    }

    fun restoreAlarm(context: Context) {
        try {
            val accountUseCase = dagger.hilt.android.EntryPointAccessors.fromApplication(
                context,
                UseCaseProvider::class.java
            ).accountUseCase()
            // Takes the first value the accounts flow emits, blocking until it arrives.
            val accounts = runBlocking {
                accountUseCase.getAccountsFlow().first()
            }

            accounts.forEach { accountModel ->
                YMailDataManager.getReminders(context, accountModel).forEach { reminder ->
                    val ymumid = reminder.ymumid
                    val reminderDate = reminder.getReminderDate()
                    // Each reminder with both a ymumid and a date is cancelled and scheduled again
                    // from the stored data; others are skipped.
                    if (ymumid != null && reminderDate != null) {
                        cancelReminder(context, accountModel, ymumid)
                        scheduleAlarm(context, accountModel, ymumid, reminderDate)
                    }
                }
            }
        } catch (e: Exception) {
            CrashReporter.recordError(e)
        }
    }

    fun saveRemindList(
        context: Context?,
        yid: String?,
        remindList: List<ReminderEntity>,
    ) {
        if (context == null) {
            return
        }
        if (yid == null) {
            return
        }
        val gson = Gson()
        // The full list is serialized and encrypted as one value, replacing the account's stored
        // copy as a whole.
        val jsonString = gson.toJson(remindList)
        try {
            val value = AesCrypto.encrypt(context, jsonString)
            val store = AccountConfigHolder.resolveAccountStoreForApp(yid)
            store.reminderData = value
        } catch (_: Exception) {
        }
    }
}
