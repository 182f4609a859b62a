/*
 * Builds a confirmation dialog whose title names the target account and whose message warns about
 * IMAP mode. It offers continue and cancel buttons and uses the plain dialog layout.
 */
package app.dialogs

import app.R
import android.content.Context
import account.AccountModel
import app.exitdialog.code.StatusCode

/**
 * ImapWarningDialog
 */
class ImapWarningDialog : AccountDialogFragment() {

    companion object {
        fun create(context: Context, targetAccount: AccountModel, imapAccounts: List<AccountModel>): AccountDialogFragment {
            val dialog = ImapWarningDialog()

            // The first warning is always present. With a non-empty list, a confirm text follows,
            // then one bullet line per account's mail address joined by newlines, so accounts A
            // and B add "・A", a newline, "・B".
            val message = if (imapAccounts.isEmpty()) {
                context.getString(R.string.ymnc_ai_slow_down_imap_mode_not_impacted_account_warning_message_1)
            } else {
                context.getString(R.string.ymnc_ai_slow_down_imap_mode_not_impacted_account_warning_message_1) +
                    context.getString(R.string.ymnc_ai_slow_down_imap_mode_confirm_not_impacted_account_message_1) +
                    imapAccounts.joinToString("\n") { account -> "・${account.mailAddress}" }
            }

            dialog.setTexts(
                context.getString(R.string.ymnc_ai_slow_down_imap_mode_confirm_title, targetAccount.accountName),
                message,
                context.getString(R.string.alert_button_continue),
                context.getString(R.string.alert_button_cancel),
                null
            )
                .setRequestCode(StatusCode.Code1165.code)
                .setLayoutResId(R.layout.dialog)
            return dialog
        }
    }
}
