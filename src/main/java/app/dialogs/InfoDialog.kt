/*
 * Builds a non-cancelable update-notice dialog. Title, description and note strings go through
 * setTexts, with the note in the third slot, which other builders fill with a button label. The
 * screen's shorter side is stored under the max_width key.
 */
package app.dialogs

import android.content.Context
import app.R
import app.exitdialog.code.StatusCode
import app.util.ScreenUtils

class InfoDialog : MessageDialogBuilder() {
    companion object {
        fun create(context: Context): MessageDialogBuilder {
            val dialog = InfoDialog()
            dialog.setTexts(
                    context.getString(R.string.abtest_update_dialog_title),
                    context.getString(R.string.abtest_update_dialog_description),
                    context.getString(R.string.abtest_update_note),
                    null)
                    .setCode(StatusCode.Code1162.code)
                    .setLayout(R.layout.alert_dialog_info)
                    .putIntArg("ymail:args:max_width", ScreenUtils.getShorterSide(context))
                    .setCancelable(false)
            return dialog
        }
    }
}
