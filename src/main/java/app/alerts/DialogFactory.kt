/*
 * Builds the app's error alert dialogs as DialogFragments, taking titles, messages and button
 * labels from string resources through the held Context. Each factory method passes a builder
 * block to confirmDialog or singleButtonDialog and wraps the caller's callbacks so each button
 * dismisses its dialog before running them. A single shared factory comes from getInstance.
 */
package app.alerts

import android.content.Context
import androidx.fragment.app.DialogFragment
import app.R

class DialogFactory private constructor(private val context: Context) {

    fun createInitialSyncErrorDialog(
        onPositiveButtonClick: () -> Unit,
        onNegativeButtonClick: () -> Unit,
    ): DialogFragment = confirmDialog {
        title = context.getString(R.string.alert_dialog_error_title)
        text = context.getString(R.string.alert_dialog_initial_sync_error_message)
        positiveButton =
            button {
                text = context.getString(R.string.message_list_footer_retry)
                // Dismiss comes before the callback, and every button here keeps this order.
                onClick = {
                    it.dismiss()
                    onPositiveButtonClick()
                }
            }
        negativeButton =
            button {
                text = context.getString(R.string.dialog_app_close_button)
                onClick = {
                    it.dismiss()
                    onNegativeButtonClick()
                }
            }
    }

    fun createReloginDialog(
        accountName: String,
        onButtonClick: () -> Unit,
    ): DialogFragment = singleButtonDialog {
        title = context.getString(R.string.alert_dialog_error_title)
        // The account name fills the format argument of the expired-session message.
        text = context.getString(R.string.alert_dialog_expired_session_message, accountName)
        button =
            button {
                text = context.getString(R.string.account_relogin_dialog_positive)
                onClick = {
                    it.dismiss()
                    onButtonClick()
                }
            }
    }

    fun createGeneralErrorDialog(
        onPositiveButtonClick: () -> Unit,
        onNegativeButtonClick: () -> Unit,
    ): DialogFragment = confirmDialog {
        title = context.getString(R.string.alert_dialog_error_title)
        text = context.getString(R.string.alert_dialog_general_error_message)
        positiveButton =
            button {
                text = context.getString(R.string.message_reload)
                onClick = {
                    it.dismiss()
                    onPositiveButtonClick()
                }
            }
        negativeButton =
            button {
                text = context.getString(R.string.dialog_app_close_button)
                onClick = {
                    it.dismiss()
                    onNegativeButtonClick()
                }
            }
    }

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var instance: DialogFactory? = null

        /**
         * Double-checked locking: the unlocked read returns an existing factory cheaply, and the
         * second check under the lock stops two threads that both saw null from creating two. The
         * first caller's Context is kept, and later contexts are ignored.
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                instance ?: DialogFactory(context).also {
                    instance = it
                }
            }
    }
}
