/*
 * Supplies a factory for a tag fallback dialog with title, message, details and one button, using
 * request code -161 and its own layout.
 */
package app.dialogs

import app.R

/**
 * 確認ダイアログ
 */
class InfoDialogFragment : MessageDialogBuilder() {
    companion object {
        fun create(): InfoDialogFragment {
            val dialog = InfoDialogFragment()
            // Outside touches cannot close it, but unlike the alert variant, setCancelable is not
            // called here.
            dialog
                .setTextIds(
                    R.string.tag_fallback_alert_title,
                    R.string.tag_fallback_alert_message,
                    R.string.tag_fallback_alert_details,
                    R.string.tag_fallback_alert_button,
                )
                .setRequestCode(-161)
                .setLayout(R.layout.dialog_tag_fallback)
                .setOutsideCancelable(false)
            return dialog
        }
    }
}
