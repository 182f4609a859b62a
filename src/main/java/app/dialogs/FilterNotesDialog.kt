/*
 * Builds a non-cancellable note input dialog for a filter. The title includes filterName, the
 * shared input layout is used, a hint resource is passed under the notes-text key, and only OK is
 * offered, with request code -172.
 */
package app.dialogs

import app.R
import android.content.Context
import account.AccountModel

/**
 * フィルター用のメモ入力ダイアログ
 */
class FilterNotesDialog : AccountDialogFragment() {

    companion object {
        fun create(context: Context, filterName: String, account: AccountModel): FilterNotesDialog {
            val dialog = FilterNotesDialog()
            dialog.accountName = account.name
            dialog.setLayoutResId(R.layout.dialog_input)
                .setTexts(
                    context.getString(R.string.ymn_macro_filter_dialog_title, filterName),
                    R.string.ymn_macro_filter_dialog_message,
                    R.string.alert_button_ok,
                    null,
                    null
                )
                .putArg("ymail:args:notes_text", R.string.ymn_macro_filter_dialog_notes)
                .setRequestCode(-172)
                .setCancelableFlag(false)
            return dialog
        }
    }
}
