package ads.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.appeal.TelreBexStatus
import app.dialogs2.DialogCallbacks
import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import app.settings.MessageListFragment
import telrebex.TelreBexUtils

/**
 * The answers of the smart category permission dialog shown over this message list (request code
 * 1122, which is also its tag). Enabling and disabling send the account's new organization status
 * to the server; later stores LATER with the skip time the next showing waits out; an http link
 * opens in the browser and leaves the dialog up. Every other answer closes the dialog.
 */
fun MessageListFragment.createOrganizationCallback(): DialogCallbacks = object : DialogCallbacks {

    override fun onAccept() = sendStatus(TelreBexStatus.ALLOW)

    override fun onShown() = sendStatus(TelreBexStatus.DENY)

    override fun onCancel() {
        defaultAccount?.let { account ->
            AccountConfigHolder.resolveAccountStoreForApp(account.accountName)
                .telreBexPermissionDialogLastSkippingDate = System.currentTimeMillis()
            TelreBexUtils.setOrganizationStatus(account, TelreBexStatus.LATER)
        }
        dismissDialog()
    }

    override fun onLinkClick(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser: the dialog stays as it is.
        }
    }

    private fun sendStatus(status: TelreBexStatus) {
        val context = context
        val account = defaultAccount
        // The answer comes back to this fragment as ChangeTelreBexStatus.
        if (context != null && account != null) {
            MailRequestManager.getInstance()
                .changeTelreBexStatus(context, account, this@createOrganizationCallback, status.statusName)
        }
        dismissDialog()
    }

    private fun dismissDialog() {
        (childFragmentManager.findFragmentByTag("1122") as? DialogFragment)?.dismissAllowingStateLoss()
    }
}
