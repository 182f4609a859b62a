/*
 * Builds a non-cancellable input dialog for one account's name. The factory stores the account's
 * name on the fragment, uses the shared input layout, and formats filterCountLimit into the
 * message text.
 */
package app.dialogs

import app.R
import android.content.Context
import account.AccountModel

class AccountNameDialog : AccountDialogFragment() {

    companion object {
        fun create(context: Context, filterCountLimit: Int, account: AccountModel): AccountNameDialog {
            val dialog = AccountNameDialog()
            dialog.accountName = account.name
            dialog.setLayoutResId(R.layout.dialog_input)
                .setTexts(
                    R.string.ymn_account_label2,
                    context.getString(R.string.ymn_account_label_input_message2, filterCountLimit),
                    R.string.alert_button_ok,
                    null,
                    null
                )
                .setRequestCode(-170)
                .setCancelableFlag(false)
            // Only the OK button text is set, and the dialog uses request code -170.
            return dialog
        }
    }
}
