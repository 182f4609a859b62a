/*
 * Supplies a factory for a confirmation dialog about restoring a subscription, with yes and cancel
 * buttons, request code 1147 and a RecyclerView layout.
 */
package app.dialogs

import app.R

/**
 * 確認ダイアログ
 */
class ConfirmDialogFragment : MessageDialogBuilder() {
    companion object {
        fun create(): ConfirmDialogFragment {
            val dialog = ConfirmDialogFragment()
            // Null is passed as the message id; outside touches do not close it.
            dialog.setTextIdsWithNegativeButton(
                R.string.confirm_restore_subscription_title,
                null,
                R.string.confirm_restore_subscription_details,
                R.string.confirm_restore_subscription_button_yes,
                R.string.d2d_confirm_cancel,
            ).setRequestCode(1147).setLayout(R.layout.dialog_recyclerview).setOutsideCancelable(false)
            return dialog
        }
    }
}
