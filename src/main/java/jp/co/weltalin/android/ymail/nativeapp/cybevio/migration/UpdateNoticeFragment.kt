/*
 * Decides at startup whether an update notice must be shown before moving on to the start screen.
 * Once the fragment is resumed, it reads the notice info from its arguments. With info, it asks
 * UpdateNoticeManager to show the dialog and logs a show event; without it, it navigates straight
 * to start. Button clicks are logged and then handed to the manager, whose result is returned.
 * Dismissal decides the exit: no info goes to start, a forced update finishes the activity, and
 * otherwise the notice is recorded before going to start. All other dialog callbacks do nothing.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.DialogArguments
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailUpdateNoticeResult
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import javax.inject.Inject
import app.mail.migration.UpdateNoticeManager
import app.account.AccountUseCase

@AndroidEntryPoint
class UpdateNoticeFragment : Hilt_UpdateNoticeFragment(), DialogArguments.Callback {
    @Inject
    lateinit var mailConfig: AccountUseCase

    init {
        // Launched from init but run only once the fragment is resumed, so arguments and the nav
        // controller are in place before either is used.
        lifecycleScope.launchWhenResumed {
            (arguments?.get("Update_notice_info") as? YMailUpdateNoticeResult.UpdateNoticeInfo)?.also { info ->
                showUpdateNoticeDialog(info)
            } ?: navigateToHome()
        }
    }

    private fun showUpdateNoticeDialog(updateInfo: YMailUpdateNoticeResult.UpdateNoticeInfo) {
        UpdateNoticeManager.showUpdateDialog(this, updateInfo, null)
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.LaunchApplication,
            "update_notice_dialog",
            "show",
            null,
            null,
            true
        )
    }

    /**
     * Logging runs before the manager handles the click, and the Boolean the manager returns is
     * passed back unchanged.
     */
    override fun onButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, button: Int): Boolean {
        logButtonClick(button)
        return UpdateNoticeManager.onUpdateDialogResult(activity, fragment, button)
    }

    override fun onDialogCreated(dialog: DialogInterface?, arguments: DialogArguments<*>, view: View?) {
        // do nothing
    }

    override fun onViewClick(dialog: DialogInterface?, fragment: DialogArguments<*>, view: View?) {
        // do nothing
    }

    override fun onCheckedChange(dialog: DialogInterface?, fragment: DialogArguments<*>, isChecked: Boolean) {
        // do nothing
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_update_notice, container, false)
    }

    override fun onCancel(dialog: DialogInterface?, fragment: DialogArguments<*>) {
        // do nothing
    }

    override fun onDismiss(dialog: DialogInterface?, fragment: DialogArguments<*>) {
        // Inside apply, this is the info taken from the dismissed dialog, which may be null.
        UpdateNoticeManager.getUpdateInfo(fragment).apply {
            if (this == null) navigateToHome()
            else if (isForceUpdate) activity?.finish()
            else {
                // Only a non-forced notice is recorded; a forced one ends the activity instead of
                // going on.
                UpdateNoticeManager.recordUpdateNotice(this)
                navigateToHome()
            }
        }
    }

    private fun navigateToHome() {
        findNavController()
            .navigate(R.id.action_updateNoticeFragment_to_startFragment)
    }

    private fun logButtonClick(which: Int) {
        // Returns without logging when the arguments carry no notice info.
        val updateInfo: YMailUpdateNoticeResult.UpdateNoticeInfo =
            (arguments?.get("Update_notice_info") as? YMailUpdateNoticeResult.UpdateNoticeInfo) ?: return
        // Any button other than positive, neutral included, is logged with the negative key.
        val key: String =
            if (which == DialogInterface.BUTTON_POSITIVE) updateInfo.button.positiveSlk
            else updateInfo.button.negativeSlk
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(Screen.LaunchApplication, "update_notice_dialog", key, null, null, true)
    }
}
