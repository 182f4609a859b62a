/*
 * Builds a non-cancelable spam notice with a close button and the inbox folder stored under
 * bind_key_operation_folder. Unlike the shared-item dialogs, it colors the platform
 * android.R.id.title. After the base checkbox setup, it gives the platform checkbox a state
 * drawable from the dialog theme.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.account6.FolderModel
import app.exitdialog.code.StatusCode
import app.util.ScreenUtils
import jp.co.weltalin.android.customlog.R

class SpamDialog : MessageDialogBuilder() {

    companion object {
        fun create(context: Context, inbox: FolderModel): MessageDialogBuilder {
            val dialog = SpamDialog()
            dialog.setTexts(
                    context.getString(R.string.InSpam_popup_title),
                    null,
                    context.getString(R.string.InSpam_popup_text),
                    "x")
                    .setCode(StatusCode.Code1160.code)
                    .setLayout(R.layout.alert_dialog_common_square)
                    .putIntArg("ymail:args:override_theme", 6)
                    .setCancelableFlag(false)
                    .setShowCloseButton(true)
                    .putIntArg("ymail:args:max_width", ScreenUtils.getShorterSide(context))
                    .putSerializableArg("bind_key_operation_folder", inbox)
            return dialog
        }
    }

    /**
     * Does nothing for a null dialog or when the title view is not a TextView.
     */
    override fun applyTitleColor(dialog: Dialog?, isHtml: Boolean) {
        val titleTextColor = dialogTheme.getTitleColor(activity)

        val titleView = dialog?.findViewById<View>(android.R.id.title) ?: return

        if (titleView is TextView) {
            titleView.setTextColor(titleTextColor)
        }
    }

    /**
     * Runs after the base setup, so the theme drawable is the last one set; it returns early if
     * the dialog or its checkbox is missing.
     */
    override fun setupCheckbox(dialog: Dialog?) {
        super.setupCheckbox(dialog)

        val checkBox = dialog?.findViewById<CheckBox>(android.R.id.checkbox) ?: return

        // requireActivity throws if the fragment is not attached, unlike the nullable activity
        // read in applyTitleColor.
        val drawable = dialogTheme.getStateDrawable(this.requireActivity(), 0)
        checkBox.setButtonDrawable(drawable)
    }
}
