/*
 * Shows a logout confirmation dialog with yes, no and an optional login-with-another-ID button,
 * and reports each choice to the host context when it implements LogoutListener. The host sets the
 * option flag before showing; the flag survives recreation through the saved bundle and is read
 * back before the dialog is built. Button clicks and cancel each notify the listener, then dismiss
 * allowing state loss.
 */
package jp.co.weltalin.cybevio.sso.logout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import listener.LogoutListener

class LogoutDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = LogoutDialogFragment()

        private const val KEY_ENABLE_ANOTHER_ACCOUNT = "enable_another_account"
    }

    private var listener: LogoutListener? = null
    /**
     * Defaults to true, so the neutral button appears unless the host turns it off.
     */
    private var enableAnotherAccount: Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is LogoutListener) {
            listener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancelled()
        dismissAllowingStateLoss()
    }

    /**
     * 別のIDでログインの有効化を設定する
     */
    fun setEnableAnotherAccount(value: Boolean) {
        enableAnotherAccount = value
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_ENABLE_ANOTHER_ACCOUNT, enableAnotherAccount)
    }

    private var builder : AlertDialog.Builder? = null
    private val clickListener = DialogInterface.OnClickListener { di: DialogInterface, i: Int ->
        when(i) {
            DialogInterface.BUTTON_POSITIVE -> {
                listener?.onLogout()
            }

            DialogInterface.BUTTON_NEUTRAL -> {
                listener?.onLoginAnotherAccount()
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                listener?.onCloseClicked()
            }
        }

        // Runs after the listener call, so the host sees the choice before the dialog goes away.
        dismissAllowingStateLoss()
    }



    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.let {
            // A saved value overrides the field, which is only the fallback when the key is
            // absent.
            enableAnotherAccount = it.getBoolean(KEY_ENABLE_ANOTHER_ACCOUNT, enableAnotherAccount)
        }
        builder = AlertDialog.Builder(activity!!)
            .setTitle("ログアウトしますか？")
            .setCancelable(true)
            .setPositiveButton("はい", clickListener)
            .setNegativeButton("いいえ", clickListener)

    if (enableAnotherAccount) {
        builder!!.setNeutralButton("別のIDでログイン", clickListener)
    }

    return builder!!.create()
    }

    override fun onDetach() {
        super.onDetach()
        // Stops callbacks from reaching a host that has detached.
        listener = null
    }

}
