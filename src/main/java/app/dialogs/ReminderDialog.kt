/*
 * Shows a reminder confirmation for one or more messages at a date and time fixed by the
 * constructor. createDialog builds the dialog, then applyDialogStyling fills the date row, the
 * message summary and both buttons. Tapping the date row logs an event, dismisses the dialog
 * tagged 1137 and reopens the date picker with the same values. isPast reads the clock on every
 * call, so the warning, the tint and the disabled button reflect the moment of styling.
 */
package app.dialogs

import app.R
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.account5.AccountInfo
import app.dialog.DialogHelper
import app.dialog.FragmentDialogs
import app.mail.util.AppUtils
import app.util.ResourceUtils
import app.util.ThemeUtils
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import java.util.Date
import java.util.GregorianCalendar

class ReminderDialog(private val messages: List<AccountInfo>,
                     private val year: Int,
                     private val month: Int,
                     private val dayOfMonth: Int,
                     private val hourOfDay: Int,
                     private val minute: Int,
                     private val screen: Screen) : MessageDialogBuilder() {

    /**
     * Computed once, in the device's default time zone. month is zero-based as GregorianCalendar
     * expects, so 0 means January.
     */
    private val timeMillis: Long = GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute).timeInMillis
    /**
     * True only for exactly one message that already has a reminder; logChange uses it to pick
     * reminder_edit or reminder_confirm.
     */
    private val hasEditableMessage = this.messages.size == 1 && messages[0].hasReminder()

    /**
     * An instance from this constructor has no messages, so bindMessageInfo takes its
     * multi-message branch and shows a count of 0.
     */
    constructor(): this(listOf(), 0, 0, 0, 0, 0, Screen.Undefined)

    /**
     * Built as a plain dialog that holds its layout (DialogHelper.createCustomDialog): the layout's own buttons are
     * the dialog's, and applyDialogStyling reads its views at once, where an alert builds its view only when shown.
     */
    override fun createDialog(activity: Activity, args: Bundle?, savedState: Bundle?): Dialog {
        // The account name comes from the dialog arguments, not from the constructor fields.
        setAccountName(AppUtils.getAccountNameFromBundle(args))
        return DialogHelper.createCustomDialog(this, activity, args, savedState).also { applyDialogStyling(it) }
    }

    /**
     * Returns at once for a null dialog; otherwise it fills this dialog's own views first and then
     * hands over to the base styling.
     */
    override fun applyDialogStyling(dialog: Dialog?) {
        if (dialog == null) {
            return
        }

        bindDate(dialog)
        bindMessageInfo(dialog)

        // apply styles to buttons.
        val cancelButton = dialog.findViewById<Button>(android.R.id.button1)
        // A reminder whose time has already come cannot be confirmed here; isPast is evaluated
        // afresh, not cached.
        cancelButton.isEnabled = !this.isPast()
        cancelButton.visibility = View.VISIBLE

        val okButton = dialog.findViewById<Button>(android.R.id.button2)
        okButton.visibility = View.VISIBLE

        super.applyDialogStyling(dialog)
    }

    private fun bindDate(dialog: Dialog) {
        // month is stored zero-based, so one is added for display: month 0 shows as 01. %4d pads a
        // year below 1000 with spaces, not zeros.
        val dateString = String.format("%4d/%02d/%02d %02d:%02d", year, this.month + 1, this.dayOfMonth, this.hourOfDay, this.minute)

        // Both branches show the date. They differ only in whether the warning is visible and in
        // the tint of the input background: red when past, the icon color otherwise.
        if (this.isPast()) {
            val dateTextInEdit = dialog.findViewById<TextView>(R.id.reminder_date)
            dateTextInEdit.text = dateString
            dateTextInEdit.visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.reminder_warning).visibility = View.VISIBLE

            val drawable = dialog.findViewById<LinearLayout>(R.id.reminder_date_input).background
            ThemeUtils.tintDrawable(drawable, ResourceUtils.getColor(context, R.color.red))
        } else {
            val dateText = dialog.findViewById<TextView>(R.id.reminder_date)
            dateText.text = dateString
            dateText.visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.reminder_warning).visibility = View.GONE

            val drawable = dialog.findViewById<LinearLayout>(R.id.reminder_date_input).background
            ThemeUtils.tintDrawable(drawable, ResourceUtils.getColor(context, R.color.icon))
        }

        // Set on every styling pass, replacing any earlier listener.
        dialog.findViewById<LinearLayout>(R.id.reminder_date_input).setOnClickListener { v -> this.onEditClicked(this, v) }
    }

    /**
     * Logs first, then dismisses the dialog tagged 1137 and opens the date picker seeded with this
     * dialog's own fields, so editing starts from the current choice.
     */
    private fun onEditClicked(dialog: ReminderDialog, v: View) {
        dialog.logChange()

        FragmentDialogs.dismissDialog(dialog.activity, "1137")
        Dialogs.showReminderDatePicker(dialog.activity, dialog.messages, dialog.year,
                dialog.month, dialog.dayOfMonth, dialog.hourOfDay,
                dialog.minute, dialog.screen)
    }

    private fun bindMessageInfo(dialog: Dialog) {
        // A single message shows its sender's display name and subject, with the empty-subject
        // string when the subject is empty. Any other count, zero included, shows only the count
        // text.
        if (messages.size == 1) {
            val message = messages.first()
            dialog.findViewById<TextView>(R.id.reminder_message_count).visibility = View.GONE

            val sender = dialog.findViewById<TextView>(R.id.reminder_message_sender)
            sender.text = message.selectedItem.getDisplayName()
            sender.visibility = View.VISIBLE

            val summary = dialog.findViewById<TextView>(R.id.reminder_message_summary)
            val subject = if (TextUtils.isEmpty(message.subject)) getString(R.string.messagelist_empty_subject) else message.subject
            summary.text = subject
            summary.visibility = View.VISIBLE
        } else {
            val messageCount = dialog.findViewById<TextView>(R.id.reminder_message_count)
            messageCount.text = getString(R.string.reminder_selected_messages_format, messages.size)
            messageCount.visibility = View.VISIBLE
            dialog.findViewById<TextView>(R.id.reminder_message_sender).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.reminder_message_summary).visibility = View.GONE
        }
    }

    /**
     * The label depends on hasEditableMessage, which is fixed at construction.
     */
    private fun logChange() {
        Tracker.getInstance(YMailApplication.getInstance())
                .sendEventLog(this.screen,
                        if (this.hasEditableMessage) "reminder_edit" else "reminder_confirm",
                        "change", null, null, true)
    }

    fun getMessages(): List<AccountInfo> {
        return messages
    }

    fun getTimeMillis(): Long {
        return timeMillis
    }

    /**
     * Past includes the exact minute. The calendar's seconds are zero, so a reminder for 10:30
     * counts as past from 10:30:00.
     */
    fun isPast(): Boolean {
        return Date().time >= GregorianCalendar(this.year, this.month, this.dayOfMonth, this.hourOfDay, this.minute).timeInMillis
    }

    /**
     * Logs a reminder_error show event for this screen, then opens a note dialog with code 1140;
     * this dialog itself is left open.
     */
    fun logAndShowError() {
        Tracker.getInstance(YMailApplication.getInstance())
                .sendEventLog(this.screen, "reminder_error", "show", null, null, true)

        Dialogs.showDialogWithNote(this.activity, R.string.reminder_past_dialog_message,
                R.string.reminder_past_dialog_note, 1140)
    }
}
