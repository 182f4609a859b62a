/*
 * Settings screen for automatic organization of one account, driven by a TelreBexViewModel built
 * in onCreate for the selected account. LiveData from the view model repaints the labels, icons,
 * colors and the toggle. Row clicks pass through a status check that either runs the action or
 * shows a confirmation dialog. The activity registers as a MailRequestManager listener and removes
 * that listener in onDestroy, and request callbacks drive a progress dialog tagged
 * PROGRESS_DIALOG. Results from the web view reload user data, and results from the feedback
 * screen refresh the secondary status.
 */
package jp.co.weltalin.android.ymail.nativeapp.telrebex.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.SwitchSettingsBinding
import app.dialog.DialogArguments
import app.dialog.FragmentDialogs
import app.dialogs.Dialogs
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import app.mail.apix.ApiMapper
import app.request.RequestParams
import app.appeal.TelreBexStatus
import app.strings.MailStrings
import sync.listener.ActionListener.SyncAction
import app.util.FragmentUtils
import app.util.ViewUtils
import app.telrebex.viewmodel.TelreBexViewModel
import app.telrebex.viewmodel.TelreBexViewModelFactory

class TelreBexSettingActivity : YMailBaseActionBarActivity() {
    /**
     * Assigned in onCreate before setupViews; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: TelreBexViewModel

    private fun startSettingsIntent() {
        // Does nothing when the view model returns no intent. The result comes back to
        // onActivityResult under WEBVIEW_REQ_CODE.
        viewModel.createWebViewIntent(applicationContext)?.let {
            startActivityForResult(it, WEBVIEW_REQ_CODE)
        }
    }

    // Runs the action only when automatic organization is allowed; otherwise asks for confirmation
    private fun runIfAllowed(action: () -> Unit) {
        val accountName = selectedAccount.accountName
        val accountStore = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        val status = TelreBexStatus.fromStatusName(
            AccountConfigHolder.resolveAccountStoreForApp(accountName).telreBexStatus
        )
        // When data discovery is off, every status except NEUTRAL asks for confirmation, so ALLOW
        // runs the action only when discovery is on. Example: discovery off with ALLOW shows the
        // dialog, and discovery on with ALLOW runs the action. NEUTRAL reaches the when below,
        // matches no branch and does nothing.
        if (!accountStore.isDataDiscoveryStatus) {
            if (status != TelreBexStatus.NEUTRAL) {
                showConfirmDialog()
                return
            }
        }
        when (status) {
            TelreBexStatus.DENY, TelreBexStatus.LATER -> showConfirmDialog()
            TelreBexStatus.ALLOW -> action.invoke()
            else -> {
            }
        }
    }

    private fun dismissDialog() {
        // An IllegalStateException from the dialog helper is swallowed, so a callback that arrives
        // late cannot crash the screen.
        try {
            FragmentDialogs.dismissDialog(this, PROGRESS_DIALOG)
        } catch (e: IllegalStateException) {
            return
        }
    }

    private fun setupViews() {
        val binding =
            DataBindingUtil.setContentView<SwitchSettingsBinding>(this, R.layout.automaitc_organization_setting_activity)
        binding.setModel(viewModel)
        // A null value counts as disabled: the first row shows and the toggle stays off. The
        // toggle is checked only when enabled is true and the config flag is also set.
        viewModel.getTelreBexEnabledLiveData().observe(this, { enabled ->
            ViewUtils.setVisible(binding.firstRow, enabled != true)
            binding.fourthLabel.text = viewModel.getTelreBexStatusText()
            binding.toggle.isChecked =
                enabled == true && AccountConfigHolder.config.isImapLoginFromYmailTutorial
            binding.thirdLabel.text = viewModel.getSecondaryStatusText()
            // The fifth and second rows get the same icon and status color, so both show one
            // status.
            ViewUtils.setBackgroundDrawable(
                binding.fifthRow,
                viewModel.getStatusIcon(this)
            )
            ViewUtils.setBackgroundDrawable(
                binding.secondRow,
                viewModel.getStatusIcon(this)
            )
            binding.fifthLabel.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    viewModel.getStatusColor()
                )
            )
            binding.secondLabel.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    viewModel.getStatusColor()
                )
            )
            binding.thirdLabel.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    viewModel.getStatusBackgroundColor()
                )
            )
        })
        // Only the third label's text follows the secondary state; its color is set in the enabled
        // observer above.
        viewModel.getSecondaryEnabledLiveData().observe(this, {
            binding.thirdLabel.text = viewModel.getSecondaryStatusText()
        })
        val actionRow = binding.thirdRow
        val theme = YMailDynamicThemeUtils.getManager(selectedAccount.accountName)
        ViewUtils.setBackgroundDrawable(
            actionRow,
            theme.getAlertDrawable(
                this
            )
        )
        actionRow.setOnClickListener { startSettingsIntent() }

        val detectionRow = binding.fifthRow
        detectionRow.setOnClickListener {
            // The toggle flips first, and its new checked state is then sent to the view model, so
            // the switch and the stored value change together.
            runIfAllowed {
                val toggle = binding.toggle
                toggle.toggle()
                viewModel.setTelreBexEnabled(toggle.isChecked)
            }
        }

        val paidSettingRow = binding.secondRow
        paidSettingRow.setOnClickListener {
            runIfAllowed {
                startMailFeedbackActivity()
            }
        }
    }

    private fun showGeneralError() {
        try {
            // -0x5a below is -90, the same value as GENERAL_ERROR_DIALOG, so onDialogButtonClick
            // finishes the activity for this dialog.
            if (!FragmentUtils.hasFragment(this, "-90")) {
                val dialog =
                    Dialogs.createBaseDialog(
                        R.string.general_error_title,
                        R.string.general_error_message,
                        R.string.general_error_button,
                        null,
                        -0x5a
                    )
                // The dialog cannot be cancelled, so the user leaves only through its button, and
                // onDialogButtonClick then finishes the activity.
                dialog.isCancelable = false
                dialog.showInActivity(this, "-90")
                // The event is logged only when a new dialog is shown, not when one is already on
                // screen.
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(screen, "general_error", "show", null, null, true)
            }
        } catch (e: IllegalStateException) {
            return
        }
    }

    /**
     * A positive press on this dialog opens the settings web view through onDialogButtonClick.
     */
    private fun showConfirmDialog() {
        Dialogs.showActivityDialog(
            this,
            R.string.title_automatic_organization_confirmation_dialog,
            R.string.body_automatic_organization_confirmation_dialog,
            R.string.button_automatic_organization_confirmation_dialog,
            R.string.cancel,
            CONFIRM_DIALOG
        )
    }

    private fun showPermissionDialog() {
        try {
            // The tag check keeps repeated request starts from stacking progress dialogs;
            // dismissDialog removes the dialog by the same tag.
            if (!FragmentUtils.hasFragment(this, PROGRESS_DIALOG)) {
                Dialogs.showDialogWithDefaults(
                    this,
                    null,
                    R.string.common_please_wait,
                    null,
                    null,
                    PROGRESS_DIALOG_REQUEST_CODE
                )
            }
        } catch (e: IllegalStateException) {
            return
        }
    }

    private fun startMailFeedbackActivity() {
        startActivityForResult(
            Intent(
                this,
                TelreBexMailFeedbackSettingActivity::class.java
            ), AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_REQUEST_CODE
        )
    }

    override fun onDialogButtonClick(dialog: DialogInterface, fragment: DialogArguments<*>, which: Int): Boolean {
        val requestCode = fragment.requestCode
        // Negative request codes belong to error dialogs, and only GENERAL_ERROR_DIALOG acts, by
        // closing the screen. A positive press on the confirmation dialog opens the web view. The
        // method always returns false.
        when {
            requestCode < 0 -> when (requestCode) {
                GENERAL_ERROR_DIALOG -> // ErrorDialog to Close
                    finish()
            }
            requestCode == CONFIRM_DIALOG && which == DialogInterface.BUTTON_POSITIVE -> {
                startSettingsIntent()
            }
            else -> {
            }
        }
        return false
    }

    override fun onDialogCheckChanged(dialog: DialogInterface, fragment: DialogArguments<*>, b: Boolean) {
        // nop.
    }

    override fun onDialogDismissed(dialog: DialogInterface, fragment: DialogArguments<*>) {
        // nop.
    }

    override fun onDialogCanceled(dialog: DialogInterface, fragment: DialogArguments<*>) {
        // nop.
    }

    override fun onDialogViewCreated(dialog: DialogInterface, fragment: DialogArguments<*>, view: View?) {
        // Dialogs that need an account receive the selected account's name when their view is
        // created.
        if (fragment is IAccountProvider) {
            (fragment as IAccountProvider).setAccountName(selectedAccount.accountName)
        }
    }

    override fun onStart2(action: SyncAction, args: RequestParams) {
        // Each request start shows the progress dialog unless one is already showing.
        showPermissionDialog()
    }

    override fun onCancel(action: SyncAction?, args: RequestParams?) {
        dismissDialog()
        // With null args nothing is updated. GetUserData hands the args to the view model to
        // update the status, and GetFolders stores the folder list read from the args.
        if (args != null) {
            when (action) {
                SyncAction.GetUserData -> {
                    viewModel.updateTelreBexValue(this, args)
                    return
                }
                SyncAction.GetFolders ->
                    viewModel.saveCategoryList(
                        ApiMapper.getLoadedFolders(
                            args
                        )
                    )
                else -> {
                }
            }
        }
    }

    override fun onProgress(action: SyncAction, percent: String, args: RequestParams) {
        dismissDialog()
        showGeneralError()
    }

    override fun onSuccess(action: SyncAction, args: RequestParams) {
        dismissDialog()
        showGeneralError()
    }

    override fun onComplete(action: SyncAction, args: RequestParams) {
        dismissDialog()
        showGeneralError()
    }

    override fun onFailure(action: SyncAction?, e: Throwable?, args: RequestParams) {
        // Closes the progress dialog and shows the error dialog, whose button finishes the screen.
        dismissDialog()
        showGeneralError()
    }

    override fun onError(action: SyncAction, e: Throwable, args: RequestParams?) {
        dismissDialog()
        showGeneralError()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code and data are not read; each request code only triggers a refresh in the
        // view model.
        when (requestCode) {
            AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_REQUEST_CODE -> {
                viewModel.refreshSecondaryStatus()
            }
            WEBVIEW_REQ_CODE -> {
                viewModel.loadUserData()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The factory ties the view model to the selected account name and accountUseCase.
        viewModel = ViewModelProvider(
            this,
            TelreBexViewModelFactory(
                applicationContext,
                selectedAccount.accountName,
                accountUseCase
            )
        ).get(TelreBexViewModel::class.java)
        setContentView(R.layout.automaitc_organization_setting_activity)
        enableHomeUp()
        logPageView(searchQuery, screen)

        val manager = MailRequestManager.getInstance()
        // The key includes hashCode, so each activity instance registers separately. onDestroy
        // must remove the same key.
        manager.addListener(TelreBexSettingActivity::class.java.name + hashCode(), this)

        // Sets the data-binding layout and observes LiveData with this activity as lifecycle
        // owner, so it must run after viewModel is assigned.
        setupViews()
    }

    override fun onDestroy() {
        val manager = MailRequestManager.getInstance()
        manager.removeListenerByKey(TelreBexSettingActivity::class.java.name + hashCode())
        super.onDestroy()
    }

    override fun getScreen(): Screen
        = Screen.TelreBexSetting

    override fun getSearchQuery(): String?
        = MailStrings.getUnifiedModeName(applicationContext)

    companion object {
        // Request codes for startActivityForResult, matched in onActivityResult.
        private const val AUTOMATIC_ORGANIZATION_MAIL_FEEDBACK_REQUEST_CODE = 141
        private const val WEBVIEW_REQ_CODE = 140

        // The progress dialog's fragment tag and its request code share one value.
        private const val PROGRESS_DIALOG = "1022"
        private const val PROGRESS_DIALOG_REQUEST_CODE = 1022
        private const val CONFIRM_DIALOG = 1126
        // Must equal the request code given to the general error dialog so that its button
        // finishes the activity.
        private const val GENERAL_ERROR_DIALOG = -90
    }
}
