/*
 * Builds the account note input dialog. It stores the account name, uses the shared input layout
 * with title, message and hint resources, offers only OK, cannot be cancelled and uses request
 * code -171.
 */
package app.dialogs

import app.R
import account.AccountModel

class NotesDialog : AccountDialogFragment() {

    companion object {
        fun create(account: AccountModel): NotesDialog {
            val dialog = NotesDialog()
            dialog.accountName = account.name
            dialog.setLayoutResId(R.layout.dialog_input)
                .setTexts(
                    R.string.ymn_account_signature_title,
                    R.string.ymn_account_memo_input_message,
                    R.string.alert_button_ok,
                    null,
                    null
                )
                .putArg("ymail:args:notes_text", R.string.ymn_account_memo_hint)
                .setRequestCode(-171)
                .setCancelableFlag(false)
            return dialog
        }
    }
}
