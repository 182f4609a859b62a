package app.dialogs

import android.content.Context
import app.exitdialog.code.StatusCode
import talverex.MailItemAction
import jp.co.weltalin.android.customlog.R

/**
 * Offers to sort the mail of a sender into a folder (code 1155). A positive answer goes on to the
 * folder and filter creation dialog; the item travels under a1_item for it.
 */
class ThemedDialog : MessageDialogBuilder() {

    companion object {
        fun create(context: Context, item: MailItemAction.ItemWithSender): MessageDialogBuilder {
            val dialog = ThemedDialog()
            dialog.setTexts(
                    context.getString(R.string.super_easy_filter_a1_appeal_message, item.fromAddress),
                    null,
                    context.getString(R.string.super_easy_filter_a1_appeal_create),
                    context.getString(R.string.mail_filter_close_label))
                    .setCode(StatusCode.Code1155.code)
                    .putIntArg("ymail:args:override_theme", 6)
                    .putSerializableArg("a1_item", item)
                    .setCancelable(false)
            return dialog
        }
    }
}
