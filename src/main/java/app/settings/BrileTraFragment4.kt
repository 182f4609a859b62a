/*
 * Shows a web page about smart categories and lets the user apply, skip or defer them, reporting
 * each choice to the activity-scoped BrileTraViewModel for tracking and navigation. Applying
 * starts loading and asks MailRequestManager to set the TelreBex status to ALLOW, with this
 * fragment as the ActionListener. Results arrive through the listener callbacks. onCancel steps by
 * SyncAction from user data to a folder reload, caches the folders and shows the finish dialog.
 * Every other callback except onStart2 ends loading and shows the retry dialog, whose positive
 * button sends the request again.
 */
package app.settings

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.appeal.TelreBexStatus
import app.dialog.DialogArguments
import app.dialogs.Dialogs
import app.dialogs.BrileTraDialogFragment2
import app.databinding.WebPageBinding
import app.mail.MailRequestManager
import app.mail.apix.ApiMapper
import app.mail.util.SessionCache
import app.request.RequestParams
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraSmartCategoryViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel
import permission.SwitchChange
import sync.listener.ActionListener

/**
 * The fragment implements ActionListener so MailRequestManager calls can report back to it;
 * viewModel is shared with the activity, while smartCategoryViewModel belongs to this fragment
 * only.
 */
class BrileTraFragment4 : BaseDialogFragment(), ActionListener {
    private val viewModel: BrileTraViewModel by activityViewModels()

    /**
     * Set in onCreateView, so reading it before the view exists throws for an uninitialized
     * lateinit property.
     */
    private lateinit var binding: WebPageBinding

    private val smartCategoryViewModel: BrileTraSmartCategoryViewModel by viewModels()

    /**
     * Bound to titleText; it records the help event, then passes the help link and a duration
     * argument of 1 to showToastWithDuration.
     */
    private fun onHelpClicked(view: View) {
        viewModel.trackSmartHelp()
        showToastWithDuration("https://support.example/SaaMail/s/article/H000013003", 1)
    }

    /**
     * Bound to primaryButton; after tracking the skip it calls later(), and startNext runs only
     * when the later LiveData observed in onViewCreated emits.
     */
    private fun onResetSmartCategoriesClicked(view: View) {
        viewModel.trackSmartSkip()
        smartCategoryViewModel.later()
    }

    /**
     * Bound to secondaryButton; it records the apply event before sending the status change.
     */
    private fun onApplyClicked(view: View) {
        viewModel.trackSmartExec()
        allowTelreBex()
    }

    /**
     * The dialog is tagged with DIALOG_REQUEST_CODE, so its button clicks come back through
     * onDialogButtonClick.
     */
    private fun showConfirmDialog() {
        viewModel.trackSmartErrorShown()
        Dialogs.showFragmentDialog(
            this,
            2131821614,
            2131821611,
            2131821613,
            2131821612,
            DIALOG_REQUEST_CODE
        )
    }

    /**
     * If the fragment has no context or no current account, it returns without starting loading or
     * sending anything; otherwise loading starts first and stays until a callback dismisses it.
     */
    private fun allowTelreBex() {
        val context = context ?: return
        val account = currentAccount ?: return
        viewModel.loadingSmartCategory()
        MailRequestManager.getInstance().changeTelreBexStatus(context, account, this, TelreBexStatus.ALLOW.statusName)
    }

    /**
     * Loading is always cleared before the dialog appears, so a retry from the dialog starts
     * loading again from a clean state.
     */
    private fun resetAndShowError() {
        viewModel.dismissLoading()
        showConfirmDialog()
    }

    /**
     * Bound to subtitleText; unlike the skip button, it moves to the next page directly after
     * tracking.
     */
    private fun onEnableClicked(view: View) {
        viewModel.trackSmartLater()
        viewModel.startNext()
    }

    /**
     * Only clicks from the dialog with DIALOG_REQUEST_CODE are handled, and any other button does
     * nothing; the method returns false in every case.
     */
    override fun onDialogButtonClick(dialog: DialogInterface?, fragment: DialogArguments<*>, which: Int): Boolean {
        if (fragment.requestCode == DIALOG_REQUEST_CODE) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // リトライ
                    viewModel.trackSmartErrorRetry()
                    allowTelreBex()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // キャンセル
                    viewModel.trackSmartErrorCancel()
                }
            }
        }
        return false
    }

    /**
     * This callback and the four after it ignore their action and result and all end in
     * resetAndShowError.
     */
    override fun onComplete(action: ActionListener.SyncAction?, result: RequestParams?) = resetAndShowError()

    override fun onFailure(action: ActionListener.SyncAction?, error: Throwable?, result: RequestParams?) = resetAndShowError()

    override fun onSuccess(action: ActionListener.SyncAction?, result: RequestParams?) = resetAndShowError()

    override fun onError(action: ActionListener.SyncAction?, error: Throwable?, result: RequestParams?) = resetAndShowError()

    override fun onProgress(action: ActionListener.SyncAction?, info: String?, result: RequestParams?) = resetAndShowError()

    /**
     * Loading is already started in allowTelreBex.
     */
    override fun onStart2(action: ActionListener.SyncAction?, result: RequestParams?) {}

    /**
     * The only work here is recording that the page was shown.
     */
    override fun refreshSettings() {
        viewModel.trackSmartShown()
    }

    /**
     * Finished steps arrive here keyed by action, and any action other than the three below is
     * ignored.
     */
    override fun onCancel(action: ActionListener.SyncAction?, result: RequestParams?) {
        when (action) {
            ActionListener.SyncAction.GetUserData ->
                // ユーザーデータ取得時
                if (result == null) {
                    resetAndShowError()
                } else {
                    val context = context
                    if (context == null) {
                        resetAndShowError()
                        return
                    }
                    val activity = activity
                    if (activity == null) {
                        resetAndShowError()
                        return
                    }
                    val account = currentAccount
                    if (account == null) {
                        resetAndShowError()
                        return
                    }
                    // The as? cast gives null when the key is missing or holds another type, and
                    // that case takes the error path.
                    val change = result["automatic_organization_status_difference_type"] as? SwitchChange
                    if (change == null) {
                        resetAndShowError()
                        return
                    }
                    SwitchChange.applyChange(context, account, change)
                    // The folder request is tagged ChangeTelreBexStatus, so its
                    // result comes back to this listener.
                    MailRequestManager.getInstance().getFolders(activity, account, this, null, ActionListener.SyncAction.ChangeTelreBexStatus)
                }
            ActionListener.SyncAction.SetUserData -> {
                // ユーザーデータ変更時
                val accountName = RequestParams.getAccountName(result)
                // A null or empty account name read from the result is treated as an error instead
                // of refreshing user data.
                if (accountName.isNullOrEmpty()) {
                    // 変なのでエラー表示
                    resetAndShowError()
                } else {
                    // ユーザーデータを最新にする
                    MailRequestManager.getInstance().fetchUserLfDataWithParam(
                        requireContext(),
                        currentAccount,
                        YMailGetUserLFDataRequest.YMailGetUserLFDataParam(),
                        this,
                        null,
                        ActionListener.SyncAction.ChangeTelreBexStatus
                    )
                }
            }
            ActionListener.SyncAction.GetFolders -> {
                // Loading stops before the branches, so the success path also clears it. The error
                // paths call dismissLoading again.
                viewModel.dismissLoading()
                if (result == null) {
                    resetAndShowError()
                } else {
                    // The folder cache key comes from the current account, not from the result.
                    val accountName = currentAccount?.accountName
                    if (accountName == null) {
                        resetAndShowError()
                    } else {
                        // When getLoadedFolders returns null the cache is left unchanged, but the
                        // flow still goes on to the finish dialog.
                        ApiMapper
                            .getLoadedFolders(result)
                            ?.let { SessionCache.setFolders(it, accountName) }
                        // If the parent manager already has a fragment with this tag, tracking and a
                        // second finish dialog are skipped.
                        if (parentFragmentManager.findFragmentByTag(RECOMMEND_SETTING_DIALOG_REQUEST_CODE) != null) {
                            return
                        }
                        // Tracking runs only when the finish dialog is about to be shown, so it is
                        // counted once per shown dialog.
                        viewModel.trackSmartFinishShown()
                        BrileTraDialogFragment2
                            .newInstance()
                            .show(parentFragmentManager, RECOMMEND_SETTING_DIALOG_REQUEST_CODE)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The layout is inflated without attaching; container only supplies layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.subtitleText.setOnClickListener(this::onEnableClicked)
        binding.titleText.setOnClickListener(this::onHelpClicked)

        binding.primaryButton.setOnClickListener(this::onResetSmartCategoriesClicked)
        binding.secondaryButton.setOnClickListener(this::onApplyClicked)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are added again on the next onViewCreated.
        smartCategoryViewModel.html.observe(viewLifecycleOwner) { html ->
            binding.contentWeb.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
        // loadHtml is called after the observer is in place, so the page it produces reaches the
        // WebView.
        smartCategoryViewModel.loadHtml()
        // Each emission only asks the shared view model for the next page.
        smartCategoryViewModel.later.observe(viewLifecycleOwner) {
            viewModel.startNext()
        }
    }

    companion object {
        /**
         * The string tag for the finish dialog, checked in the GetFolders branch to avoid showing
         * it twice.
         */
        private const val RECOMMEND_SETTING_DIALOG_REQUEST_CODE = "1167"
        /**
         * The integer request code of the retry dialog, matched in onDialogButtonClick.
         */
        private const val DIALOG_REQUEST_CODE = 220

        /**
         * Takes no arguments, so the fragment needs no bundle when it is created.
         */
        fun create() = BrileTraFragment4()
    }
}
