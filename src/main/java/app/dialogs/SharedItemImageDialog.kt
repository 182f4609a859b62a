/*
 * Builds a shared mail filter dialog that shows a fixed image in place of folder details. The item
 * travels as a serializable argument under a1_item, and the title is colored from the theme
 * through this module's R.id.title.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import app.exitdialog.code.StatusCode
import talverex.MailItemAction
import app.util.ScreenUtils
import jp.co.weltalin.android.customlog.R

class SharedItemImageDialog : MessageDialogBuilder() {

    /**
     * Same lookup as SharedItemDialog; it does nothing when the dialog is null or the view is not
     * a TextView.
     */
    override fun applyTitleColor(dialog: Dialog?, isHtml: Boolean) {
        val titleTextColor = dialogTheme.getTitleColor(this.activity)

        val titleView = dialog?.findViewById<View>(R.id.title) ?: return

        if (titleView is TextView) {
            titleView.setTextColor(titleTextColor)
        }
    }

    companion object {
        /**
         * The image width is capped by the screen's shorter side through the max_width argument,
         * and the item key a1_item differs from SharedItemDialog's a2_item.
         */
        fun create(context: Context, item: MailItemAction.ItemWithSender): MessageDialogBuilder {
            val dialog = SharedItemImageDialog()
            dialog.setAllTexts(
                    context.getString(R.string.mail_filter_shared_message, item.miffyItem.name),
                    null,
                    context.getString(R.string.mail_filter_close_label),
                    context.getString(R.string.mail_filter_move_to_folder_label),
                    null)
                    .setCode(StatusCode.SharedItemImage.code)
                    .setLayout(R.layout.alert_dialog_shared_mail_filter_image)
                    .putIntArg("ymail:args:override_theme", 6)
                    .putIntArg("ymail:args:image_resource_id", R.drawable.image_shared_mail_filter)
                    .putSerializableArg("a1_item", item)
                    .putIntArg("ymail:args:max_width", ScreenUtils.getShorterSide(context))
                    .setCancelable(false)
            return dialog
        }
    }
}
