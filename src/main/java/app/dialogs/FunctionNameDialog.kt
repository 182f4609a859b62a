/*
 * Shows the dialog for naming a function. applyDialogStyling puts the function name into two
 * description texts of the edit-text layout, one for the first launch and one for editing the
 * name, and then hands off to the base styling. create stores the name both in the title and as an
 * argument.
 */
package app.dialogs

import app.R
import android.app.Dialog
import android.content.Context
import android.widget.TextView

/**
 * 機能の名称を設定するダイアログ。
 */
class FunctionNameDialog : AccountDialogFragment() {

    override fun applyDialogStyling(view: Dialog?) {
        // Without a dialog, no text is filled and the base styling is skipped.
        if (view == null) {
            return
        }

        // Fetch string argument
        val functionName = getArguments()?.getString("function_name")
            ?: getString(R.string.ymn_setting_filter_function_name_default)

        // UI1:機能名称事前表示ダイアログ
        val descriptionPreCreate = view.findViewById<TextView>(R.id.marlin_prelaunch_description)
        // The name comes from the function_name argument that create stores. The default string is
        // used only when that argument is absent.
        descriptionPreCreate.setText(getString(R.string.ymn_setting_marlin_information_description, functionName))

        // UI2:機能名称編集ダイアログ
        val descriptionCreated = view.findViewById<TextView>(R.id.marlin_display_name_description)
        descriptionCreated.setText(getString(R.string.ymn_setting_marlin_edit_name_description, functionName))

        super.applyDialogStyling(view)
    }

    companion object {
        fun create(context: Context, functionName: String): AccountDialogFragment {
            val dialog = FunctionNameDialog()
            // Both setCancelableFlag(false) and setCancelable(false) are called. The title is
            // formatted with the same name that applyDialogStyling later reads back.
            dialog.setTexts(
                context.getString(R.string.ymn_setting_marlin_information_title, functionName),
                null,
                context.getString(R.string.ymn_setting_treehouseoption_cancel),
                context.getString(R.string.ymn_setting_marlin_settings_save),
                null
            )
                .setRequestCode(1057)
                .setLayoutResId(R.layout.dialog_with_edittext)
                .setCancelableFlag(false)
                .putArg("function_name", functionName)
                .setCancelable(false)
            return dialog
        }
    }
}
