/*
 * Supplies a factory for a message dialog with the tag-exclusive-user title, message, details and
 * an OK button, under request code 1169, using the logout layout, and closable neither by an
 * outside touch nor by other cancel actions.
 */
package app.dialogs

import android.content.Context
import app.R

/**
 * 確認ダイアログ
 */
class AlertDialogFragment : MessageDialogBuilder() {
    companion object {
        fun create(context: Context): MessageDialogBuilder {
            val dialog = AlertDialogFragment()
            // Strings are resolved here from the given context, so setTexts receives text rather
            // than resource ids.
            dialog.setTexts(
                context.getString(R.string.tag_exclusive_user_alert_title),
                context.getString(R.string.tag_exclusive_user_alert_message),
                context.getString(R.string.tag_exclusive_user_alert_details),
                context.getString(R.string.button_ok),
            ).setRequestCode(1169)
                .setLayout(R.layout.fragment_dialog_logout)
                .setOutsideCancelable(false)
                // 閉じる不可にする
                .setCancelable(false)
            return dialog
        }
    }
}
