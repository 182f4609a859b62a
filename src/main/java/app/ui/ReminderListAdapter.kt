/*
 * Shows the reminder list by reusing MailListAdapter's items and replacing its row view. getView
 * expects only reminder items, takes the mail each one holds, and hands it to a ViewHolder kept in
 * the row's tag, so a reused row is bound again rather than inflated again. The holder's bind sets
 * the status icon colour, status text, expiry date, sender and subject. It also wires the edit and
 * unset buttons, which each send a tracking event and then open a reminder dialog chosen by alarm
 * permission and expiry state.
 */
package app.ui

import jp.co.weltalin.android.ymail.R
import account.AccountModel
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.account5.AccountInfo
import app.adlog.HeaderItem
import app.adlog.ReminderItem
import app.dialogs.Dialogs
import app.util.AlarmUtils
import app.util.ResourceUtils
import app.util.ThemeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

/**
 * リマインダー一覧リストを表示するためのアダプタ
 */
class ReminderListAdapter(
    private val activity: FragmentActivity,
    accountModel: AccountModel,
    callback: MailListAdapter.Listener
) : MailListAdapter(activity, accountModel, callback) {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Left empty, so rows moved to the scrap heap get no cleanup from this adapter.
     */
    override fun onMovedToScrapHeap(view: View) {
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        // A header item here throws IllegalStateException, so the list given to this adapter must
        // hold only reminder items.
        val message = when (item) {
            is HeaderItem -> throw IllegalStateException()
            is ReminderItem -> item.mail
        }

        if (convertView == null) {
            // Inflated once for each new row; the seven child views are looked up here and not
            // again.
            val view = inflater.inflate(R.layout.reminder_list_adapter_item, parent, false)
            val reminderStatonIcon: ImageView = view.findViewById(R.id.reminder_status_icon)
            val reminderStatus: TextView = view.findViewById(R.id.reminder_status)
            val reminderDate: TextView = view.findViewById(R.id.reminder_date)
            val fromView: TextView = view.findViewById(R.id.from)
            val subjectView: TextView = view.findViewById(R.id.subject)
            val editButton: Button = view.findViewById(R.id.reminder_list_edit_button)
            val unsetButton: Button = view.findViewById(R.id.reminder_list_unset_button)
            val viewHolder = ViewHolder(
                reminderStatonIcon,
                reminderStatus,
                reminderDate,
                fromView,
                subjectView,
                editButton,
                unsetButton
            )
            // The holder is kept in the tag so the else branch below can find it when the list
            // hands back this view.
            view.tag = viewHolder
            viewHolder.bind(activity, message)
            return view
        } else {
            val viewHolder = convertView.tag as ViewHolder
            viewHolder.bind(activity, message)
            return convertView
        }
    }

    /**
     * クラス型の ViewHolder
     */
    class ViewHolder(
        private val reminderStatusIcon: ImageView,
        private val reminderStatus: TextView,
        private val reminderDate: TextView,
        private val from: TextView,
        private val subject: TextView,
        private val editButton: Button,
        private val unsetButton: Button
    ) : MailListAdapter.ViewHolder() {

        /**
         * Sets every field on each call, click listeners included, so a recycled row shows nothing
         * of the mail it held before.
         */
        fun bind(
            activity: FragmentActivity,
            message: AccountInfo
        ) {

            // ステータスアイコン
            ThemeUtils.tintDrawable(
                reminderStatusIcon.drawable,
                ResourceUtils.getColor(
                    activity,
                    if (message.isExpired) {
                        R.color.reminder_expired_icon
                    } else {
                        R.color.reminder_not_expired_icon
                    }
                )
            )
            // ステータス
            reminderStatus.text = when {
                // Order matters: a missing expiry time is checked first, so it gives the timeless
                // text even if isExpired is set.
                message.expiryTime == null -> {
                    activity.getString(R.string.reminder_expired_status_timeless)
                }
                message.isExpired -> {
                    activity.getString(R.string.reminder_expired_status_expired)
                }
                else -> {
                    activity.getString(R.string.reminder_expired_status_not_expired)
                }
            }
            // 日付
            reminderDate.text = if (message.expiryTime == null) {
                ""
            } else {
                // yyyy/MM/dd HH:mm 形式に変更
                SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(message.expiryTime)
            }
            // 差出人&件名
            from.text = message.selectedItem?.nickname ?: ""
            // A null subject falls back to the no-subject string, while a missing sender nickname
            // leaves the field empty.
            subject.text = message.subject ?: activity.getString(R.string.no_subject)
            // ボタン
            // 編集ボタン
            editButton.setOnClickListener { onEditClicked(activity, message, it) }
            unsetButton.setOnClickListener { onUnsetClicked(message, activity, it) }
        }

        private fun onUnsetClicked(message: AccountInfo, activity: FragmentActivity, it: View?) {
            Tracker.getInstance(YMailApplication.getApplication())
                .sendEventLog(
                    Screen.ReminderList,
                    "reminder_list",
                    "unset",
                    null,
                    null,
                    true
                )
            // The unset dialog receives a one-item mutable list holding this mail.
            Dialogs.showReminderUnset(activity, mutableListOf(message),Screen.ReminderList)
        }

        private fun onEditClicked(
            activity: FragmentActivity,
            message: AccountInfo,
            it: View?
        ) {
            Tracker.getInstance(YMailApplication.getApplication())
                .sendEventLog(
                    Screen.ReminderList,
                    "reminder_list",
                    "edit",
                    null,
                    null,
                    true
                )
            // From Android 12 (API level S) exact alarms need the user's grant, so without it the
            // permission dialog is shown instead of any editing dialog.
            val manager = AlarmUtils.getAlarmManager(activity)
            // リマインダーの編集時はパーミッションを考慮
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !manager.canScheduleExactAlarms()) {
                Dialogs.showReminderPermission(activity, listOf(message),Screen.ReminderList)
            } else if (message.expiryTime == null) {
                // 未設定時は新規リマインダーを設定する
                Dialogs.showReminderSettings(activity, listOf(message),Screen.ReminderList)
            } else {
                val calendar = Calendar.getInstance()
                // The expiry time is read as epoch milliseconds, and the fields below come from
                // the device's default time zone. MONTH is zero-based, so a reminder in March is
                // passed as 2.
                calendar.setTimeInMillis(message.expiryTime)
                Dialogs.showReminderEdit(
                    activity,
                    listOf(message),
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DATE],
                    calendar[Calendar.HOUR_OF_DAY],
                    calendar[Calendar.MINUTE],
                    Screen.ReminderList
                )
            }
        }
    }
}
