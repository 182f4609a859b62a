/*
 * Builds a non-cancellable dialog for choosing a title colour. It has a set button, a preview
 * image argument and a theme override, and it colours its own title from the dialog theme.
 */
package app.dialogs

import app.R
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import jp.co.weltalin.android.customlog.R as CustomLogR

/**
 * 設定タイトルカラーダイアログ
 */
class TitleColorDialog : AccountDialogFragment() {

    /**
     * isSelect is ignored, and the colour comes only from dialogTheme. A null dialog throws, and a
     * title view that is not a TextView is left unchanged.
     */
    override fun applyTitleColor(dialog: Dialog?, isSelect: Boolean) {
        val titleColorResId = dialogTheme.getTitleColor(activity)
        val dialogTitle = dialog!!.findViewById<View>(CustomLogR.id.title)
        if (dialogTitle is TextView) {
            dialogTitle.setTextColor(titleColorResId)
        }
    }

    companion object {
        private fun newDialog(context: Context): TitleColorDialog {
            val dialog = TitleColorDialog()
            dialog.setTexts(
                context.getString(R.string.ymn_setting_background_title_ask),
                null,
                context.getString(R.string.alert_button_set),
                null,
                null
            )
                .putIntArg("ymail:args:override_theme", 6)
                .setRequestCode(1109)
                .setLayoutResId(R.layout.dialog_title_colors)
                .setCancelableFlag(false)
                .putIntArg("ymail:args:image_resource_id", R.drawable.ymn_background_title_color)
            return dialog
        }

        fun create(context: Context): TitleColorDialog {
            // create only forwards to newDialog.
            return newDialog(context)
        }
    }
}
