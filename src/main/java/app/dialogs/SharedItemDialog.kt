/*
 * Shows a dialog about a shared mail filter item. create stores the item as a serializable
 * argument under a2_item, and applyDialogStyling reads it back to fill the folder name, a summary
 * and a notify status row before the base styling runs. Both binders return silently when the
 * argument is missing or of another type, leaving the layout's own text. The title is looked up
 * through this module's R.id.title and colored from the dialog theme.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.exitdialog.code.StatusCode
import app.util.ResourceUtils
import talverex.MailItemAction
import jp.co.weltalin.android.customlog.R

class SharedItemDialog : MessageDialogBuilder() {

    /**
     * Does nothing when the dialog is null or the view found is not a TextView.
     */
    override fun applyTitleColor(dialog: Dialog?, isHtml: Boolean) {
        val titleTextColor = dialogTheme.getTitleColor(this.activity)

        val titleView = dialog?.findViewById<View>(R.id.title) ?: return

        if (titleView is TextView) {
            titleView.setTextColor(titleTextColor)
        }
    }

    override fun applyDialogStyling(dialog: Dialog?) {
        if (dialog == null) {
            return
        }

        bindItemName(dialog)
        bindItemStatus(dialog)

        super.applyDialogStyling(dialog)
    }

    fun bindItemName(dialog: Dialog) {
        // The safe cast ends the method quietly for a missing or differently typed argument.
        val item = getSerializableArg("a2_item") as? MailItemAction.ItemWithDefaultFolder ?: return
        dialog.findViewById<TextView>(R.id.selected_mail_folder_name).text = item.defaultFolderName
        // context is nullable here; when it is null the summary text is set to null and shows
        // empty.
        dialog.findViewById<TextView>(R.id.filter_summary).text =
                this.context?.getString(R.string.pc_filter_apply_summary_description, item.defaultFolderName)
    }

    fun bindItemStatus(dialog: Dialog) {
        val item = getSerializableArg("a2_item") as? MailItemAction.ItemWithDefaultFolder ?: return
        val notifyTextView = dialog.findViewById<TextView>(R.id.notify_status)

        val context = dialog.context
        // The Triple keeps label, leading icon and color together. Notify uses the active icon and
        // the primary color; otherwise the off icon and the etc color are used.
        val (content, drawable, textColor) = if (item.isNotify) {
            Triple(
                    context.getString(R.string.filter_notify_notify_value_label),
                    ResourceUtils.getDrawable(context, R.drawable.filter_notifications_active),
                    ResourceUtils.getColor(context, R.color.primary))
        } else {
            Triple(
                    context.getString(R.string.filter_notify_non_notify_value_label),
                    ResourceUtils.getDrawable(context, R.drawable.filter_notifications_off),
                    ResourceUtils.getColor(context, R.color.etc))
        }

        // The drawable goes on the left at its intrinsic size.
        notifyTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        notifyTextView.setTextColor(textColor)
        notifyTextView.text = content
    }

    companion object {
        fun create(context: Context, item: MailItemAction.ItemWithDefaultFolder): MessageDialogBuilder {
            val dialog = SharedItemDialog()
            dialog.setAllTexts(
                    context.getString(R.string.mail_filter_shared_message, item.miffyItem.name),
                    null,
                    context.getString(R.string.mail_filter_close_label),
                    context.getString(R.string.mail_filter_move_to_folder_label),
                    null)
                    .setCode(StatusCode.Code1156.code)
                    .setLayout(R.layout.alert_dialog_shared_mail_filter)
                    .putIntArg("ymail:args:override_theme", 6)
                    .putSerializableArg("a2_item", item)
                    .setCancelable(false)
            return dialog
        }
    }
}
