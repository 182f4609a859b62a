/*
 * Runs a step-by-step flow whose pages come from a BrileTraStatusList passed in the launching
 * intent and are shown in a pager that moves forward only when the view model emits a next event.
 * The activity mostly wires the BrileTraViewModel's LiveData events to UI work: progress dialogs,
 * theme refresh, post-login setup, tracking logs and finishing. Sync callbacks either go through
 * onStatusChanged or are handled per action in onCancel. There, requests tied to
 * ChangeCollaborationsStatus lead to an error dialog, a completion dialog or a follow-up fetch.
 * The error dialog's buttons come back through onDialogClick, where retry asks the view model to
 * activate the calendar collaboration again.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import app.ui.PageStateAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.calendar.CollaborationViewHelper
import app.folder.ToggleState
import app.databinding.PagerLayoutBinding
import app.dialog.DialogArguments
import app.dialogs.BrileTraDialogFragment
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetUserLFDataRequest
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.BackEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.FinishEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.NextEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.RetryEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.SkipEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraEvent.StartEvent
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel
import java.io.Serializable
import app.mail.MailRequestManager
import pager.PageListFactory
import app.recommend.BrileTraStatusList
import app.request.RequestParams
import sync.listener.ActionListener.SyncAction
import app.util.FragmentUtils

class BrileTraActivity : YMailBaseActionBarActivity() {

    /**
     * The view model is scoped to this activity, so its state and pending events survive
     * configuration changes while the views and pager are rebuilt.
     */
    private val viewModel by viewModels<BrileTraViewModel>()
    /**
     * This is assigned in onCreate before the observers or showStatusList touch it, and both
     * depend on that order.
     */
    private lateinit var binding: PagerLayoutBinding

    companion object {
        /**
         * JvmStatic lets Java callers use BrileTraActivity.createIntent directly. The list is
         * stored under "status_list", the key onCreate reads. If that key changed in only one
         * place, the activity would finish at once.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            brileTraStatusList: BrileTraStatusList,
        ): Intent {
            return Intent(context, BrileTraActivity::class.java).apply {
                putExtra("status_list", brileTraStatusList)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        themeEnabled = false
        super.onCreate(savedInstanceState)
        binding = PagerLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Missing extras or a missing entry give null, which sends control to finish() below
        // without attaching observers or building pages.
        val serializable: Serializable? =
            intent.extras?.let { extras ->
                // The typed getSerializable overload exists from API 33 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable("status_list", BrileTraStatusList::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    extras.getSerializable("status_list")
                }
            }
        (serializable as BrileTraStatusList?)?.let {
            observeViewModel()
            showStatusList(it)
            viewModel.onCreated()
        } ?: run {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed()
    }

    /**
     * onFailure, onError, onSuccess and onProgress all delegate to onStatusChanged. In each of
     * these outcomes loading is hidden, and a request tied to ChangeCollaborationsStatus also
     * shows the collaboration error dialog.
     */
    override fun onFailure(
        action: SyncAction?,
        e: Throwable?,
        params: RequestParams?,
    ) {
        onStatusChanged(params)
    }

    override fun onError(
        action: SyncAction?,
        e: Throwable?,
        params: RequestParams?,
    ) {
        onStatusChanged(params)
    }

    override fun onSuccess(
        action: SyncAction?,
        params: RequestParams?,
    ) {
        onStatusChanged(params)
    }

    override fun onProgress(
        action: SyncAction?,
        message: String?,
        params: RequestParams?,
    ) {
        onStatusChanged(params)
    }

    override fun onCancel(
        action: SyncAction?,
        params: RequestParams?,
    ) {
        // Only GetUserData and SetUserData cancellations are handled; any other action is ignored
        // and leaves the loading state as it is.
        when (action) {
            SyncAction.GetUserData -> {
                if (params == null) {
                    viewModel.dismissLoading()
                    return
                }
                if (!params.isRelatedTask(SyncAction.ChangeCollaborationsStatus)) {
                    viewModel.dismissLoading()
                    return
                }

                // For a GetUserData tied to ChangeCollaborationsStatus, loading is hidden and a
                // dialog is shown under tag "1168". The tag check keeps a second copy from being
                // shown while one is already attached.
                viewModel.dismissLoading()
                if (FragmentUtils.hasFragment(this, "1168")) return
                viewModel.trackCalendarFinishShown()
                BrileTraDialogFragment.newInstance().show(supportFragmentManager, "1168")
            }
            SyncAction.SetUserData -> {
                if (params == null) {
                    viewModel.dismissLoading()
                    return
                }
                // A SetUserData cancel without an account name closes loading and moves the flow
                // on to the next page, with no collaboration handling.
                if (RequestParams.getAccountName(params).isNullOrEmpty()) {
                    viewModel.dismissLoading()
                    viewModel.startNext()
                    return
                }
                // An unrelated SetUserData cancel hides loading and returns.
                if (!params.isRelatedTask(SyncAction.ChangeCollaborationsStatus)) {
                    viewModel.dismissLoading()
                    return
                }

                // A related SetUserData cancel chains into a user data fetch that reports back to
                // this activity, again tagged with ChangeCollaborationsStatus. Loading is not
                // dismissed on this path, so the progress dialog stays up until this activity gets
                // the fetch's callback.
                MailRequestManager.getInstance().fetchUserLfDataWithParam(
                    applicationContext,
                    currentAccountOrDummy,
                    YMailGetUserLFDataRequest.YMailGetUserLFDataParam(),
                    this,
                    null,
                    SyncAction.ChangeCollaborationsStatus,
                )
            }
            else -> {}
        }
    }

    override fun getScreen(): Screen =
        Screen.BrileTra

    /**
     * Loading is hidden first on every call, even with null params. The error dialog appears only
     * when the params mark the request as related to ChangeCollaborationsStatus.
     */
    private fun onStatusChanged(params: RequestParams?) {
        viewModel.dismissLoading()
        if (params == null) {
            return
        }

        if (params.isRelatedTask(SyncAction.ChangeCollaborationsStatus)) {
            showConfirmDialog()
        }
    }

    private fun showStatusList(statusList: BrileTraStatusList) {
        viewModel.setStatusList(statusList)
        // Swiping is turned off, so the page index changes only through nextEvent, which advances
        // one page at a time.
        binding.pager.isUserInputEnabled = false
        // The pages are built from the same list the view model received, which keeps the pager
        // and the view model in step.
        binding.pager.adapter = PageStateAdapter(this, PageListFactory.create(statusList))
    }

    private fun observeViewModel() {
        // Both triggers log their own tracking event and then move the flow to the next page
        // through the view model.
        viewModel.activationTrigger.observe(this) {
            viewModel.trackSmartFinishNext()
            viewModel.startNext()
        }
        viewModel.finishTrigger.observe(this) {
            viewModel.trackCalendarFinishNext()
            viewModel.startNext()
        }
        viewModel.finishEvent.observe(this) {
            supportFinishAfterTransition()
        }
        // Each next event advances exactly one page with animation; on the last page the pager
        // clamps the index, so it stays put.
        viewModel.nextEvent.observe(this) {
            binding.pager.setCurrentItem(
                binding.pager.currentItem + 1,
                true,
            )
        }
        viewModel.loadingEvent.observe(this) {
            // Retry, start and back show the generic loading text, skip and finish each show their
            // own text, and next closes the dialog.
            when (it) {
                RetryEvent,
                StartEvent,
                BackEvent,
                ->
                    showProgressDialog(R.string.ok_recommend_setting_loading)
                NextEvent -> dismissProgressDialog()
                SkipEvent ->
                    showProgressDialog(R.string.ok_recommend_setting_loading_for_ng)
                FinishEvent ->
                    showProgressDialog(R.string.ok_recommend_setting_loading_for_collaboration)
            }
        }
        // The theme cache is cleared before the theme is applied again. The broadcast lets other
        // components listening for the app theme update action refresh as well.
        viewModel.themeEvent.observe(this) {
            dynamicTheme.clearCache()
            applyThemeChange()
            sendBroadcast(Intent("jp.co.weltalin.android.ymail.action.APP_THEME_UPDATE"))
        }
        // After a Gmail login, the account's push subscription status decides whether post-login
        // setup is required. RESULT_OK is set before the flow moves on, so the caller sees success
        // whenever the activity later finishes.
        viewModel.gmailEvent.observe(this) {
            viewModel.trackGmailSuccess()
            val accountSettings = getAccountSettings(it.accountName)
            val setupRequired = accountSettings.isPushSubscriptionExpectedStatus
            LoginUtils
                .from(this)
                .setupAfterLogin(
                    this,
                    it,
                    setupRequired,
                )
            setResult(Activity.RESULT_OK)
            viewModel.dismissLoading()
            viewModel.startNext()
        }

        // LATER skips ahead to the next page; any other toggle state starts loading the
        // collaboration calendar.
        viewModel.collaborationEvent.observe(this) {
            CollaborationViewHelper.handleReminderAction(this, it)
            if (it == ToggleState.LATER) {
                viewModel.startNext()
            } else {
                viewModel.loadingCollaborationCalendar()
            }
        }

        // Log data from the view model is sent under this activity's current screen, and the view
        // model supplies every other field.
        viewModel.trackingEvent.observe(this) { logData ->
            Tracker.getInstance(application).sendEventLog(
                screen,
                logData.category,
                logData.action,
                logData.name,
                logData.value,
                logData.isInteraction,
            )
        }
    }

    /**
     * Request code 230 ties this dialog to the branch in onDialogClick that handles its retry and
     * cancel buttons.
     */
    private fun showConfirmDialog() {
        viewModel.trackCalendarErrorShown()
        showDialogFull(
            R.string.dialog_recommend_setting_error_collaboration,
            R.string.ok_recommend_setting_collaboration_failure_dialog_title,
            R.string.ok_recommend_setting_collaboration_failure_dialog_retry,
            R.string.ok_recommend_setting_collaboration_failure_dialog_cancel,
            230,
        )
    }

    override fun onDialogClick(
        dialog: DialogInterface?,
        fragment: DialogArguments<*>,
        which: Int,
    ): Boolean {
        // Clicks from other dialogs pass through untouched. Cancel only logs, while retry logs and
        // asks the view model to activate the calendar collaboration again. Every path returns
        // false.
        if (fragment.requestCode == 230) {
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    viewModel.trackCalendarErrorCancel()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    viewModel.trackCalendarErrorRetry()
                    viewModel.activateCollaborationCalendar()
                }
            }
        }
        return false
    }
}
