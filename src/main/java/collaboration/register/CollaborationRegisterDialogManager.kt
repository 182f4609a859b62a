/*
 * Shows the collaboration register dialog no more than once at a time, using one process-wide flag
 * shared by every caller. displayDialog returns early if the flag is set or the network is down.
 * Otherwise it sets the flag, reads the repop setting from the account's store and starts a
 * coroutine. The coroutine resolves experiment bucket values on the IO dispatcher, then on the
 * main thread passes the resulting URL and pattern id to the caller's callback. The flag is
 * cleared only after that callback returns, so calls made while resolution is pending are ignored.
 * logDialogShown is called from the coroutine only when displayedOnHome is false.
 */
package collaboration.register

import android.content.Context
import account.AccountModel
import app.collaboration.CollaborationDialogs
import app.mail.AccountConfigHolder
import app.mail.util.AppUtils
import listener.CollaborationCallback
import app.mfn.ExperimentManager
import app.mfn.getMfnExperimentName
import app.mfn.resolveBucketValues
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A singleton class that supports collaboration register dialog display.
 */
object CollaborationRegisterDialogManager {

    /**
     * Flag to know if a dialog has been displayed or not
     */
    private var dialogDisplayed = false

    /**
     * Update [dialogDisplayed] by given data
     */
    @JvmStatic
    fun setDialogDisplayed(value: Boolean) {
        // Lets callers reset or force the guard; while it is true, displayDialog does nothing.
        dialogDisplayed = value
    }

    /**
     * Display dialog depending on conditions
     */
    @JvmStatic
    fun displayDialog(
        context: Context,
        accountModel: AccountModel,
        screen: Screen,
        displayedOnHome: Boolean,
        callback: CollaborationCallback,
        sha1: String?
    ) {
        if (dialogDisplayed) {
            // do not display another time
            return
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            // do not display without internet connection
            return
        }
        // Set before the asynchronous work starts, so a second call made before the coroutine
        // finishes returns at the first check.
        dialogDisplayed = true
        // The account store is looked up by account name, and its repop setting selects both the
        // URL and the event key used later.
        val isRepop = AccountConfigHolder.instance.resolveAccountStoreForApp(
            accountModel.accountName).isRepopCollaborationRegisterDialog
        displayDialogAfterGettingUrl(context, accountModel, screen, isRepop, displayedOnHome, callback, sha1)
    }

    /**
     * Send the event logs for a shown register dialog
     */
    @JvmStatic
    fun logDialogShown(screen: Screen, yid: String, isRepop: Boolean, patternId: String, sha1: String?) {
        val context = YMailApplication.getInstance()
        Tracker.getInstance(context).sendEventLog(
            screen,
            CollaborationDialogs.getRegisterDialogKey(isRepop),
            "show",
            patternId,
            null,
            true
        )
        // This second event records the pattern id under its own category, labelled with the
        // prefix derived from sha1, so this log can be matched to that hash.
        Tracker.getInstance(context).sendEventLog(
            screen,
            "collaboration_register_dialog_pattern",
            patternId,
            CollaborationDialogs.getSha1Prefix(sha1),
            null,
            true
        )
        // Repop shows also log the stored repop count and the hours elapsed since the stored
        // skipping date.
        if (isRepop) {
            val accountStore = AccountConfigHolder.instance.resolveAccountStoreForApp(yid)
            val repopCount = accountStore.registerDialogRepopCount
            val lastUpdated = accountStore.registerDialogSkippingDate
            // Milliseconds are converted to whole hours by integer division, which truncates; for
            // example, 9,000,000 ms gives 9000 s, then 150 min, then 2 h.
            val elapsed = (System.currentTimeMillis() - lastUpdated).let {
                (it / 1000 / 60 / 60).toInt()
            }
            Tracker.getInstance(context).sendEventLog(
                screen,
                "collaboration_register_dialog_repop",
                "show",
                "repop_count",
                repopCount,
                false
            )
            Tracker.getInstance(context).sendEventLog(
                screen,
                "collaboration_register_dialog_repop",
                "show",
                "repop_elapsed_time",
                elapsed,
                false
            )
        }
    }

    /**
     * Get the URL in the background, then launch display dialog in UI thread
     * and also clear [dialogDisplayed]
     */
    private fun displayDialogAfterGettingUrl(
        context: Context,
        accountModel: AccountModel,
        screen: Screen,
        isRepop: Boolean,
        displayedOnHome: Boolean,
        callback: CollaborationCallback,
        sha1: String?
    ) {
        // The coroutine runs in GlobalScope, so it is not tied to any screen's lifecycle. Its body
        // runs on the main thread, except for bucket resolution.
        GlobalScope.launch(Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                ExperimentManager.instance.resolveBucketValues(
                    context,
                    accountModel,
                    getMfnExperimentName()
                )
            }
            // Both the URL and the pattern id come from the same bucket result, so the logged
            // pattern matches the dialog that was shown.
            val url = result.getUrl(isRepop, screen)
            val patternId = result.patternId
            callback.onShowRegisterDialog(url, patternId, isRepop, screen)
            if (!displayedOnHome) {
                logDialogShown(screen, accountModel.accountName, isRepop, patternId, sha1)
            }
            // allow the dialog to be displayed again
            dialogDisplayed = false
        }
    }
}
