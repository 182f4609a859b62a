/*
 * Decides whether to show a web-based permission dialog for automatic organization on the inbox,
 * and then shows it. showDialogIfNeeded first runs the synchronous checks in shouldShowDialog. It
 * then resolves the dialog content on the IO dispatcher and returns to the main thread to pick the
 * URL, build the dialog and log the display. The skip time and status written by recordSkip feed
 * the LATER branch of shouldShowDialog on later calls.
 */
package app.dialogs2

import android.app.Activity
import android.content.Context
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import account.AccountModel
import ads.settings.SmartCategoryWebDialog
import app.account6.FolderModel
import app.appeal.TelreBexStatus
import app.appeal.FolderType
import app.dialogs.Dialogs
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.util.AppUtils
import app.mail.util.CrashReporter
import app.mfn.DialogResolver
import app.settings.MessageListFragment
import app.util.PackageUtils
import telrebex.TelreBexUtils
import dialogs.DialogKeys
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.telrebex.model.MiffyDialogModel
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import protocol.ProtocolType

object PermissionDialogUtils {

    private fun showDialog2(
        fragment: MessageListFragment,
        silent: Boolean,
        data: MiffyDialogModel
    ) {
        // Returns quietly when the fragment has no context or no default account, for example when
        // it is no longer attached by the time the IO work finishes.
        val context = fragment.context ?: return
        val accountModel = fragment.defaultAccount ?: return

        // The same per-account flag picks the repop or the initial URL here, and logDialogShown
        // reads it again.
        val isRePop = AccountConfigHolder
            .resolveAccountStoreForApp(accountModel.accountName)
            .isTelreBexPermissionDialogHadAlreadyDisplayed

        // An invalid URL is reported to CrashReporter, and nothing is shown or logged.
        val url = pickUrl(data, isRePop)
        if (url == null) {
            CrashReporter.recordException2(Exception("url is invalid"))
            return
        }
        // silent only suppresses the show event; the dialog still appears.
        showWebDialog(fragment, url, data.bucketId, isRePop)
        if (!silent)
            logDialogShown(fragment, accountModel, data.bucketId)
    }

    private fun buildPermissionDialog(
        url: String,
        bucketId: String?,
        isRePop: Boolean
    ): SmartCategoryWebDialog {
        val dialog = SmartCategoryWebDialog()
        dialog.requestCode = 1122
        dialog.setTexts(R.string.dialog_permission_error_title, null, null, null, null)
        dialog.setShowTitle(false)
        dialog.putArg("ymail:args:webview_url", url)
        dialog.setLayoutResId(R.layout.dialog_layout_auto_organize_permission)
        dialog.putArg("ymail:args:bucket_id", bucketId)
        dialog.putBoolean("ymail:args:is_repop", isRePop)
        // Because the dialog is not cancelable, back and outside touches do not cancel it.
        dialog.isCancelable = false
        dialog.setShowTitle(false)
        return dialog
    }

    private fun pickUrl(data: MiffyDialogModel, isRepop: Boolean): String? {
        return if (isRepop) validUrlOrNull(data.repopUrl) else validUrlOrNull(data.initUrl)
    }

    private fun validUrlOrNull(url: String?): String? {
        // URLUtil.isValidUrl returns false for null or empty input, so a missing URL yields null.
        if (!URLUtil.isValidUrl(url)) return null
        return url
    }

    @JvmStatic
    fun shouldShowDialog(
        activity: Activity,
        accountModel: AccountModel,
        currentFolder: FolderModel
    ): Boolean {
        val accountName = accountModel.accountName
        val apiMode = MailApis.getApiModeForAccount(activity, accountModel)

        // Any of these checks can end the decision with false. After them, only the status
        // UNDEFINED, NEUTRAL or LATER may continue, and LATER also needs an expired skip.
        if (!currentFolder.isFolderType(FolderType.INBOX)) return false
        if (!AppUtils.isNetworkAvailable(activity)) return false
        if (apiMode != ProtocolType.JWS_V3) return false
        if (hasNotAllowedSettings()) return false
        if (!isUpdatedAfterInstallation(activity)) return false

        val status = TelreBexUtils.getOrganizationStatus(accountModel.accountName)
        if (status != TelreBexStatus.UNDEFINED &&
            status != TelreBexStatus.NEUTRAL &&
            status != TelreBexStatus.LATER
        ) return false

        if (status == TelreBexStatus.LATER) {
            val lastSkipDate = AccountConfigHolder
                .resolveAccountStoreForApp(accountName)
                .telreBexPermissionDialogLastSkippingDate
            return isSkipExpired(lastSkipDate)
        }
        return true
    }

    // More than one day since the last skip
    private fun isSkipExpired(lastSkippedDate: Long): Boolean {
        // Zero means no skip was ever recorded. Example: a skip exactly 86400000 ms ago is not
        // expired, because the test is strictly greater, while one 86400001 ms ago is expired.
        if (lastSkippedDate == 0L) return true

        val currentTime = System.currentTimeMillis()
        val elapsed = abs(currentTime - lastSkippedDate)
        return elapsed > 86400000L
    }

    private fun hasNotAllowedSettings(): Boolean {
        val config = AccountConfigHolder.config
        val guide1 = config.isSwipeMoveSuppressed
        val guide2 = config.isSidebarGuideSuppressed
        val guide3 = config.isLogoutGuideSuppressed
        // Returns true if any of the three suppressed flags is false, so all three must be true
        // for the dialog to pass this check.
        return !guide1 || !guide2 || !guide3
    }

    // Unless this is an update install, more than five days must have passed since installation
    private fun isUpdatedAfterInstallation(context: Context): Boolean {
        val config = AccountConfigHolder.config

        // Example: on a fresh install, an age of 432000000 ms still blocks the dialog, and one ms
        // more lets it pass. An update install skips the age check entirely.
        return if (!config.isUpdateInstall) {
            val lastAppInstallTime = PackageUtils.getFirstInstallTime(context)
            val elapsed = abs(System.currentTimeMillis() - lastAppInstallTime)
            (elapsed > 432000000L)
        } else {
            true
        }
    }

    @JvmStatic
    fun recordSkip(accountModel: AccountModel?) {
        // A null account records nothing. Otherwise the skip time and the LATER status are set
        // together, which sends shouldShowDialog down its skip-time branch.
        accountModel?.let { model ->
            AccountConfigHolder
                .resolveAccountStoreForApp(model.accountName)
                .telreBexPermissionDialogLastSkippingDate = System.currentTimeMillis()
            TelreBexUtils.setOrganizationStatus(
                model,
                TelreBexStatus.LATER
            )
        }
    }

    private fun showWebDialog(
        fragment: Fragment,
        url: String,
        bucketId: String?,
        isRePop: Boolean
    ) {
        Dialogs.showDialogFragment(
            fragment, buildPermissionDialog(url, bucketId, isRePop),
            1122
        )
    }

    @JvmStatic
    fun showDialogIfNeeded(
        fragment: MessageListFragment,
        silent: Boolean,
        accountModel: AccountModel,
        currentFolder: FolderModel
    ) {
        val activity = fragment.activity ?: return
        val context = fragment.context ?: return
        if (!shouldShowDialog(activity, accountModel, currentFolder)) return
        // The coroutine is launched in GlobalScope on the main thread. resolveDialogModel runs on
        // IO with the given MiffyDialogModel as its last argument, and showDialog2 then runs back
        // on main.
        GlobalScope.launch(Dispatchers.Main) {
            val dialogData = withContext(Dispatchers.IO) {
                DialogResolver.resolveDialogModel(
                    context,
                    accountModel,
                    DialogResolver.experimentId,
                    MiffyDialogModel(
                        "https://content.example/abtest/res/auto_organize/dialog/android/default.html",
                        "https://content.example/abtest/res/auto_organize/dialog/android/default_repop.html",
                        "default"
                    )
                )
            }
            showDialog2(fragment, silent, dialogData)
        }
    }

    private fun logDialogShown(fragment: MessageListFragment, accountModel: AccountModel, bucketId: String?) {
        val isRePop = AccountConfigHolder
            .resolveAccountStoreForApp(accountModel.accountName)
            .isTelreBexPermissionDialogHadAlreadyDisplayed
        // The event carries the bucket id as its label, and the repop flag picks the event key.
        val tracker = Tracker.getInstance(YMailApplication.getApplication())
        val key = DialogKeys.smartCategoryKey(isRePop)
        val bucket = bucketId
        tracker.sendEventLog(fragment.screen, key, "show", bucket, null, true)
    }
}
