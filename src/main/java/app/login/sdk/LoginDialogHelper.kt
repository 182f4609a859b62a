/*
 * Shows and dismisses a progress dialog fragment with a fixed loading message on the given
 * activity under dialogTag. show first dismisses any earlier dialog, so only the newest one is
 * tracked, and both show and dismiss tolerate state loss.
 */
package app.login.sdk

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class LoginDialogHelper(private val activity: FragmentActivity, private val dialogTag: String) {

    private var progressDialog: ProgressDialogFragment? = null

    fun show() {
        progressDialog?.dismissAllowingStateLoss()
        progressDialog = ProgressDialogFragment.newInstance()
        val bundle = Bundle()
        bundle.putString("Message", "読み込み中...")
        progressDialog!!.arguments = bundle
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(progressDialog!!, dialogTag)
        transaction.commitAllowingStateLoss()
    }

    fun dismiss() {
        progressDialog?.dismissAllowingStateLoss()
    }
}
