/*
 * Drives a multi-page welcome tutorial inside one fragment. The activity-scoped view model holds
 * the current page, the active and signed-in accounts and two flags, and changes to those LiveData
 * values redraw the same set of views through updateViewForPage. Each page helper sets the label,
 * the icon, and which of the four buttons or the container is visible. The click handlers move the
 * view model to another page, request a runtime permission through the host activity, or start a
 * login intent. A TutorialController taken from the activity in onActivityCreated receives the
 * step index, action bar calls and lifecycle calls, and the page, account names and flag are saved
 * to and restored from the instance-state bundle.
 */
package app.settings

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.account.AccountUseCase
import app.databinding.ActionRowBinding2
import app.dialog.FragmentDialogs
import app.dialogs.Dialogs
import app.mail.AccountConfigHolder
import app.mail.migration.TutorialController
import app.mail4.ReturnFlowValueController
import app.telemetry.InteractionType
import account.AccountModel
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginNavigationErrorDialogFragment
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.YMailWelcomeTutorialViewModel
import java.io.IOException
import javax.inject.Inject

/**
 * Implements TutorialListener so the controller can report a finish, which jumps to the start
 * page, or a skip, which changes nothing here.
 */
class ResultData : HiltFragmentBaseWithLayout(R.layout.fragment_tutorial_step_base),
    TutorialController.TutorialListener {
    /**
     * Set in onCreateView, and every view method here expects it to be set.
     */
    lateinit var binding: ActionRowBinding2
    /**
     * Assigned only in onActivityCreated, and only when the host activity provides a controller;
     * otherwise later uses in onStart, onResume, onStop, onDestroyView and onConfigurationChanged
     * throw UninitializedPropertyAccessException.
     */
    lateinit var mTutorialManager: TutorialController
    /**
     * Scoped to the activity, so the page and account state outlive this fragment's view and are
     * shared with other users of this view model in the same activity.
     */
    private val viewModel by activityViewModels<YMailWelcomeTutorialViewModel>()

    /**
     * Set once the orientation differs from the one seen in onCreateView; while it is true,
     * onDestroyView does not record page active time.
     */
    private var orientationChanged = false
    /**
     * Orientation captured at view creation and compared in onConfigurationChanged.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    @Inject
    lateinit var accountUseCase: AccountUseCase

    /**
     * Minimum gap in milliseconds between accepted taps on the add-account button; for taps at
     * 1000 and 1400 ms, the second is dropped because 400 < 500.
     */
    private val debounceInterval = 500L
    private var lastClickTime = 0L

    /**
     * Blanks the label and icon and hides every button and the container; used when no known page
     * is current.
     */
    private fun resetViews() {
        binding.label.text = ""
        binding.icon.setImageDrawable(null)
        binding.thirdButton.visibility = View.GONE
        binding.firstButton.visibility = View.GONE
        binding.secondButton.visibility = View.GONE
        binding.fourthButton.visibility = View.GONE
        binding.container.visibility = View.GONE
    }

    /**
     * Picks the next page by which permission is still missing, checking notification before
     * contacts; with both granted it goes straight to the start page, and the skip event is sent
     * in every case.
     */
    private fun onSkipClick(view: View) {
        when {
            viewModel.isNotificationPermissionMissing() -> {
                viewModel.showPage(YMailWelcomeTutorialViewModel.Page.NotificationAppealPage)
            }
            viewModel.isContactsPermissionMissing() -> {
                viewModel.showPage(YMailWelcomeTutorialViewModel.Page.ContactsAppealPage)
            }
            else -> {
                viewModel.showPage(YMailWelcomeTutorialViewModel.Page.StartPage)
            }
        }
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                Screen.MailListInbox,
                InteractionType.YmailTutorial.name,
                "skip",
                null,
                null,
                isNonInteraction = true
            )
    }

    private fun onAddAccountClick(view: View) {
        // Ignore taps that follow the previous one too closely
        val now = System.currentTimeMillis()
        if (now - lastClickTime < debounceInterval) {
            return
        }
        // Only accepted taps update the timestamp, so taps at 0, 300 and 600 ms give accept, drop,
        // accept, because 600 is measured from 0.
        lastClickTime = now
        // Records active time for the add page before leaving it for the login flow.
        viewModel.recordPageActiveTime(YMailWelcomeTutorialViewModel.Page.AddImapPage)
        // The returned LiveData carries a Result: success launches the intent through the host
        // activity, and failure shows an error dialog.
        val startForResult = viewModel.postGetGoogleLoginIntent()
        startForResult.observe(viewLifecycleOwner) { result: Result<Intent> ->
            result
                .onSuccess { intent: Intent ->
                    (activity as? YMailMessageListActivity)?.startOtherActivityForResult(intent, 33)
                }
            // A failure is dropped silently when no active account is set, because the dialog
            // needs that account's name.
            result.exceptionOrNull()?.let { error: Throwable ->
                val accountModel = viewModel.activeAccount.value as AccountModel?
                    ?: return@let
                // An IOException takes the network branch for the error code, the dialog message
                // type 1 and the event name; any other exception takes the general branch with
                // type 0.
                val isNetworkError = error is IOException
                // This code becomes the dialog's fragment tag.
                val errorCode = if (isNetworkError) "-105" else "-90"
                LoginNavigationErrorDialogFragment()
                    .apply {
                        arguments =
                            bundleOf(
                                "args:account_name" to accountModel.accountName,
                                "args:message_type" to if (isNetworkError) 1 else 0,
                            )
                    }.show(requireActivity().supportFragmentManager, errorCode)
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        Screen.MailListInbox,
                        if (isNetworkError) "network_error" else "general_error",
                        "show",
                        null,
                        null,
                        isNonInteraction = true
                    )
            }
        }
        // The add event is sent once the tap is accepted, before any login result arrives.
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                Screen.MailListInbox,
                InteractionType.YmailTutorial.name,
                "add",
                null,
                null,
                isNonInteraction = true
            )
    }

    /**
     * Acts on the current page: the two appeal pages request their permission through the host
     * activity and leave the page as it is, and any other page moves to the start page.
     */
    private fun onNextClick(view: View) {
        val page = viewModel.currentPage.value
        when {
            page is YMailWelcomeTutorialViewModel.Page.NotificationAppealPage -> {
                viewModel.recordPageActiveTime(YMailWelcomeTutorialViewModel.Page.NotificationAppealPage)
                (activity as? YMailMessageListActivity)?.let { activity_ ->
                    activity_.requestPermission("android.permission.POST_NOTIFICATIONS", 0)
                    // The show event is sent only when the host is the expected activity; the
                    // request event below is sent either way.
                    Tracker.getInstance(YMailApplication.getInstance())
                        .sendEventLog(
                            Screen.MailListInbox,
                            "notification_permission",
                            "show",
                            null,
                            null,
                            isNonInteraction = true,
                        )
                } ?: Unit
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        Screen.MailListInbox,
                        InteractionType.YmailTutorial.name,
                        "request_notification_permission",
                        "notification_appeal",
                        null,
                        isNonInteraction = true,
                    )
            }
            page is YMailWelcomeTutorialViewModel.Page.ContactsAppealPage -> {
                viewModel.recordPageActiveTime(YMailWelcomeTutorialViewModel.Page.ContactsAppealPage)
                // A local copy keeps the smart cast in the when branch valid.
                val activity = activity
                when (activity) {
                    is YMailMessageListActivity -> {
                        activity.requestPermission(Manifest.permission.READ_CONTACTS, 0)
                        Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(
                                Screen.MailListInbox,
                                "contacts_permission",
                                "show",
                                null,
                                null,
                                isNonInteraction = true
                            )
                    }
                    else -> {
                        // Without the expected activity no prompt can be shown, so the contacts
                        // step falls through to the start page; the notification branch has no
                        // such fallback.
                        viewModel.showPage(YMailWelcomeTutorialViewModel.Page.StartPage)
                    }
                }
            }
            else -> {
                viewModel.showPage(YMailWelcomeTutorialViewModel.Page.StartPage)
            }
        }
        // Sent on every tap, after any page-specific events.
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                Screen.MailListInbox,
                InteractionType.YmailTutorial.name,
                "next",
                null,
                null,
                isNonInteraction = true
            )
    }

    /**
     * Ends the tutorial: selects the active account when the host is the expected activity, then
     * resets the controller and records start page time.
     */
    private fun onStartClick(view: View) {
        val activity = activity
        if (activity is YMailMessageListActivity) {
            activity.selectActiveAccount()
        }
        mTutorialManager.reset()
        viewModel.recordPageActiveTime(YMailWelcomeTutorialViewModel.Page.StartPage)
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                Screen.MailListInbox,
                InteractionType.YmailTutorial.name,
                "start",
                null,
                null,
                isNonInteraction = true
            )
    }

    /**
     * Drawn for AddImapPage. The label holds the active account's masked address, or is empty and
     * invisible when there is no account; only the skip and add buttons show.
     */
    private fun showWelcomePage() {
        val yahooAccount =
            viewModel.activeAccount.value as AccountModel?
        binding.label.text = yahooAccount?.let {
            getString(R.string.ymail_welcome_tutorial_start_description, it.getMaskedMailAddress(18))
        } ?: ""
        // INVISIBLE rather than GONE keeps the label's space in the layout, so the icon and
        // buttons do not shift when the text is empty.
        binding.label.visibility =
            if (binding.label.text == "") View.INVISIBLE else View.VISIBLE
        binding.icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_ymail_tutorial_welcome,
                null,
            )
        )

        binding.thirdButton.visibility = View.VISIBLE
        binding.firstButton.visibility = View.VISIBLE
        binding.secondButton.visibility = View.GONE
        binding.fourthButton.visibility = View.GONE
        binding.container.visibility = View.GONE
    }

    /**
     * Drawn for StartPage; shows neither the skip, add nor next button.
     */
    private fun showAccountLinkPage() {
        val googleAccount =
            viewModel.signedInAccount.value as AccountModel?
        val yahooAccount =
            viewModel.activeAccount.value as AccountModel?
        binding.label.text =
            if (viewModel.pageShown.value == true
            ) {
                ""
            } else {
                // Text appears only when pageShown is not true and both accounts exist with
                // non-blank addresses; in every other case the label is empty and made invisible.
                if (googleAccount == null || yahooAccount == null || googleAccount.mailAddress.isBlank() || yahooAccount.mailAddress.isBlank()) {
                    ""
                } else {
                    getString(
                        R.string.ymail_welcome_tutorial_link_finish_description,
                        googleAccount.getMaskedMailAddress(20),
                        yahooAccount.getMaskedMailAddress(18)
                    )
                }
            }
        binding.label.visibility =
            if (binding.label.text == "") View.INVISIBLE else View.VISIBLE
        binding.icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_ymail_tutorial_finish,
                null,
            )
        )

        binding.thirdButton.visibility = View.GONE
        binding.firstButton.visibility = View.GONE
        binding.secondButton.visibility = View.GONE
        // Until userDataFetched is true, the container takes the place of the start button, so the
        // tutorial cannot be finished from this page before then.
        if (viewModel.userDataFetched.value == true) {
            binding.container.visibility = View.GONE
            binding.fourthButton.visibility = View.VISIBLE
        } else {
            binding.container.visibility = View.VISIBLE
            binding.fourthButton.visibility = View.GONE
        }
    }

    /**
     * Drawn for ContactsAppealPage; it differs from the notification page only in its icon, and
     * both show just the next button.
     */
    private fun showContactsPage() {
        val yahooAccount =
            viewModel.activeAccount.value as AccountModel?
        val googleAccount =
            viewModel.signedInAccount.value as AccountModel?
        binding.label.text =
            if (yahooAccount == null || googleAccount == null) {
                null
            } else {
                getString(
                    R.string.ymail_welcome_tutorial_link_finish_description,
                    googleAccount.getMaskedMailAddress(20),
                    yahooAccount.getMaskedMailAddress(18)
                )
            }
        binding.label.visibility =
            if (binding.label.text == "") View.INVISIBLE else View.VISIBLE
        binding.icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_ymail_tutorial_link_finish,
                null,
            )
        )

        binding.thirdButton.visibility = View.GONE
        binding.firstButton.visibility = View.GONE
        binding.secondButton.visibility = View.VISIBLE
        binding.fourthButton.visibility = View.GONE
        binding.container.visibility = View.GONE
    }

    private fun showNotificationPage() {
        val yahooAccount =
            viewModel.activeAccount.value as AccountModel?
        val googleAccount =
            viewModel.signedInAccount.value as AccountModel?
        binding.label.text =
            if (yahooAccount == null || googleAccount == null) {
                null
            } else {
                getString(
                    R.string.ymail_welcome_tutorial_link_finish_description,
                    googleAccount.getMaskedMailAddress(20),
                    yahooAccount.getMaskedMailAddress(18)
                )
            }
        binding.label.visibility =
            if (binding.label.text == "") View.INVISIBLE else View.VISIBLE
        binding.icon.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.ic_ymail_notification_appeal_modal2,
                null,
            )
        )

        binding.thirdButton.visibility = View.GONE
        binding.firstButton.visibility = View.GONE
        binding.secondButton.visibility = View.VISIBLE
        binding.fourthButton.visibility = View.GONE
        binding.container.visibility = View.GONE
    }

    /**
     * The single mapping from page to drawing method. It reads the current value instead of taking
     * a parameter, so every observer can call it, and a null or unmatched page resets the views.
     */
    private fun updateViewForPage() {
        when (viewModel.currentPage.value) {
            is YMailWelcomeTutorialViewModel.Page.AddImapPage -> {
                showWelcomePage()
            }
            is YMailWelcomeTutorialViewModel.Page.NotificationAppealPage -> {
                showNotificationPage()
            }
            is YMailWelcomeTutorialViewModel.Page.ContactsAppealPage -> {
                showContactsPage()
            }
            is YMailWelcomeTutorialViewModel.Page.StartPage -> {
                showAccountLinkPage()
            }
            else -> {
                resetViews()
            }
        }
    }

    /**
     * A skip reported by the controller changes nothing here.
     */
    override fun onSkipped() {

    }

    /**
     * A finish reported by the controller jumps to the start page.
     */
    override fun onFinished() {
        viewModel.showStartPage()
    }

    /**
     * Gets the controller from the host activity. On re-creation the tutorial is suppressed before
     * the listener is set. With arguments, the controller loads the named account's tutorial, and
     * if that account's store says the welcome tutorial should not show, the view model moves
     * straight to the start page.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val callback = activity
        if (callback is TutorialController.TutorialControllerProvider) {
            mTutorialManager = callback.tutorialController
            if (savedInstanceState != null) {
                mTutorialManager.suppressTutorial()
            }
            mTutorialManager.setListener(this)
            val arguments = arguments
            if (arguments != null) {
                val name =
                    arguments.getString(ARG_ACCOUNT_NAME)
                mTutorialManager.loadTutorial(name)
                val manager =
                    AccountConfigHolder.instance.resolveAccountStoreForApp(name)
                if (!manager.shouldShowWelcomeTutorial()) {
                    viewModel.showStartPage()
                }
            }
        }
    }

    /**
     * Asks the controller to show its tutorial if needed and marks a real orientation change, so
     * that the view teardown that follows does not record page time.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mTutorialManager.showTutorialIfNeeded()
        if (orientation != newConfig.orientation) {
            orientationChanged = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Remembers the orientation the view was built for.
        orientation = resources.configuration.orientation
        binding = ActionRowBinding2.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Detaches the listener, then records the current page's active time only when no orientation
     * change was seen, so a rotation does not log a partial visit.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mTutorialManager.clearListener()
        if (!orientationChanged) {
            viewModel.recordPageActiveTime(viewModel.currentPage.value as YMailWelcomeTutorialViewModel.Page?)
        }
    }

    override fun onResume() {
        super.onResume()
        mTutorialManager.onResume()
    }

    /**
     * Stores only the page number, the account names and the flag, not the models;
     * onViewStateRestored rebuilds the models from the names.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.currentPage.value?.let { page ->
            outState.putInt(EXTRA_CURRENT_PAGE, page.pageNumber)
        }
        viewModel.activeAccount.value?.let { accountModel ->
            outState.putString(EXTRA_YAHOO_ACCOUNT, accountModel.accountName)
        }
        viewModel.signedInAccount.value?.let { accountModel ->
            outState.putString(EXTRA_GOOGLE_ACCOUNT, accountModel.accountName)
        }
        // A non-null value is saved as it is.
        viewModel.pageShown.value?.let {
            outState.putBoolean(EXTRA_SHOW_TUTORIAL_CONTACTS, it)
        }
    }

    /**
     * Only when no page is set yet does it reset the views and show the first page; a restored or
     * retained page is left to the observers.
     */
    override fun onStart() {
        super.onStart()
        mTutorialManager.hideActionBar()
        if (viewModel.currentPage.value == null) {
            resetViews()
            viewModel.showFirstPage()
        }
    }

    /**
     * The action bar is shown again before the superclass stop runs.
     */
    override fun onStop() {
        mTutorialManager.showActionBar()
        super.onStop()
    }

    /**
     * The page argument supplies only the step index; the views come from the view model's current
     * value, which is the same page when called from the observer.
     */
    private fun setPage(
        page: YMailWelcomeTutorialViewModel.Page
    ) {
        updateViewForPage()
        mTutorialManager.setStepIndex(page.pageNumber)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to the view lifecycle, so these observers are removed when the view is destroyed
        // and added again for each new view.
        viewModel.currentPage.observe(viewLifecycleOwner) { newPage ->
            setPage(newPage)
        }
        // Account and fetch changes redraw the current page without changing it.
        viewModel.activeAccount.observe(viewLifecycleOwner) {
            updateViewForPage()
        }
        viewModel.signedInAccount.observe(viewLifecycleOwner) {
            updateViewForPage()
        }
        viewModel.userDataFetched.observe(viewLifecycleOwner) {
            updateViewForPage()
        }
        // Shows a progress dialog while login is requested and dismisses it by tag when the flag
        // turns false.
        viewModel.loginRequested.observe(viewLifecycleOwner) { show ->
            if (show) {
                Dialogs.showDialogWithDefaults(
                    requireActivity(),
                    null,
                    R.string.progress_account,
                    null,
                    null,
                    10
                )
            } else {
                FragmentDialogs.dismissDialog(requireActivity(), "10")
            }
        }
        // thirdButton skips, firstButton adds an account, secondButton goes to the next page and
        // fourthButton starts, matching what each page method makes visible.
        binding.thirdButton.setOnClickListener {
            onSkipClick(it)
        }
        binding.firstButton.setOnClickListener {
            onAddAccountClick(it)
        }
        binding.secondButton.setOnClickListener {
            onNextClick(it)
        }
        binding.fourthButton.setOnClickListener {
            onStartClick(it)
        }
    }

    /**
     * Writes the saved values back into the view model; the observers registered in onViewCreated
     * receive them once the view lifecycle starts and redraw the page.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A missing page index falls back to 0. An index fromNumber does not map leaves the page
        // unchanged.
        savedInstanceState?.let { savedInstanceState ->
            savedInstanceState.getInt(EXTRA_CURRENT_PAGE, 0).let { pageIndex ->
                YMailWelcomeTutorialViewModel.Page.fromNumber(pageIndex)?.let { page ->
                    viewModel.showPage(page)
                }
            }
            // Saved names are turned back into models; a name that no longer resolves leaves the
            // view model's account as it was.
            val yahooAccountName = savedInstanceState.getString(EXTRA_YAHOO_ACCOUNT)
            if (yahooAccountName != null) {
                ReturnFlowValueController.getAccountModel(
                    accountUseCase,
                    yahooAccountName
                )?.let {
                    viewModel.setActiveAccount(it)
                }
            }
            val googleAccountName = savedInstanceState.getString(EXTRA_GOOGLE_ACCOUNT)
            if (googleAccountName != null) {
                ReturnFlowValueController.getAccountModel(
                    accountUseCase,
                    googleAccountName
                )?.let {
                    viewModel.setSignedInAccount(it)
                }
            }
            // The view model is set to the saved value, false when none was saved.
            viewModel.setPageShown(savedInstanceState.getBoolean(EXTRA_SHOW_TUTORIAL_CONTACTS))
        }
    }

    /**
     * Keys for the arguments and the saved-state bundle; renaming one makes state saved under the
     * old key unreadable.
     */
    companion object {
        const val ARG_ACCOUNT_NAME = "extra_account_name"

        private const val EXTRA_CURRENT_PAGE = "current_page"

        private const val EXTRA_YAHOO_ACCOUNT = "yahoo_account_name"

        private const val EXTRA_GOOGLE_ACCOUNT = "google_account_name"

        private const val EXTRA_SHOW_TUTORIAL_CONTACTS = "show_tutorial_contacts"

        /**
         * The only code here that sets the account name argument; without it, onActivityCreated
         * neither loads a tutorial nor checks whether to go straight to the start page.
         */
        @JvmStatic
        fun createWithAccount(accountName: String): ResultData {
            val fragment = ResultData()
            fragment.arguments = Bundle().apply {
                putString(ARG_ACCOUNT_NAME, accountName)
            }
            return fragment
        }
    }
}
