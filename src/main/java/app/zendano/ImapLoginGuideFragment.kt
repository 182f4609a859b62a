/*
 * Shows a two-phase login guide tutorial screen. Its look comes from a view model shared with the
 * host activity, whose state LiveData moves from Loading to LoginGuide to Complete and is drawn in
 * onViewCreated. The content (image URL, message, event name) arrives in arguments built by
 * newInstance and is fetched in onStart while the state is still Loading. It is also copied into
 * the saved-state bundle, so onViewStateRestored can fetch it again or rebuild the Complete phase
 * after recreation. A TutorialController taken from the host activity in onActivityCreated loads
 * and removes tutorials and toggles the action bar, and the other lifecycle callbacks rely on it
 * being set there.
 */
package app.zendano

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.R
import app.databinding.ImapLoginGuideTutorialBinding
import app.dialog.FragmentDialogs
import app.dialogs.Dialogs
import app.mail.AccountConfigHolder
import app.mail.migration.TutorialController
import java.io.IOException
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginNavigationErrorDialogFragment
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapLoginGuideTutorialViewModel.ViewState
import tutorial.ImapLoginGuideTutorial

class ImapLoginGuideFragment : Fragment(2131492968), TutorialController.TutorialListener {
    private val viewModel by activityViewModels<ImapLoginGuideTutorialViewModel>()
    /**
     * Minimum gap between accepted primary-button clicks; lastClickTime starts at 0, so the first
     * click always passes the check.
     */
    private val clickIntervalMs = 500L
    private var lastClickTime = 0L
    lateinit var mTutorialManager: TutorialController
    lateinit var binding: ImapLoginGuideTutorialBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? TutorialController.TutorialControllerProvider)
            ?.tutorialController
            ?.let { controller ->
                mTutorialManager = controller
                // A non-null bundle means the fragment is being recreated, so the tutorial is
                // suppressed before loadTutorial runs again.
                if (savedInstanceState != null) {
                    mTutorialManager.suppressTutorial()
                }

                arguments?.let {
                    mTutorialManager.loadTutorial(it.getString(KEY_YAHOO_ACCOUNT_NAME))
                }
            }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mTutorialManager.showTutorialIfNeeded()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ImapLoginGuideTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mTutorialManager.clearListener()
    }

    override fun onResume() {
        super.onResume()
        mTutorialManager.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The argument values are copied under separate keys with the same "default" fallback, and
        // onViewStateRestored reads them back to fetch the content again.
        outState.putString(KEY_IMAGE_URL, arguments?.getString(KEY_IMAGE_PATH_LOGIN_GUIDE) ?: "default")
        outState.putString(KEY_MESSAGE, arguments?.getString(KEY_MESSAGE_LOGIN_GUIDE) ?: "default")
        outState.putString(KEY_EVENT_NAME, arguments?.getString(KEY_EVENT_NAME_LOGIN_GUIDE) ?: "default")
        outState.putString(KEY_YAHOO_ACCOUNT_NAME, arguments?.getString(KEY_YAHOO_ACCOUNT_NAME))
        // The phase is mapped from the current state; for example, a Complete state whose
        // googleAccount is null gives COMPLETE with no Google name, so that key is not written and
        // the restore path removes the tutorial instead of rebuilding it.
        val (phase, googleAccountName) = when (val state = viewModel.state.value) {
            is ViewState.LoginGuide -> ImapLoginGuideTutorialViewModel.Phase.LOGIN_GUIDE to null
            is ViewState.Complete -> ImapLoginGuideTutorialViewModel.Phase.COMPLETE to state.googleAccount?.accountName
            else -> ImapLoginGuideTutorialViewModel.Phase.LOADING to null
        }
        googleAccountName?.let {
            outState.putString(KEY_GOOGLE_ACCOUNT_NAME, it)
        }
        // The enum name is stored as a string, and onViewStateRestored compares it with
        // "COMPLETE".
        outState.putString(KEY_UI_STATUS_NAME, phase.name)
    }

    override fun onStart() {
        // The action bar is hidden while the fragment is started and shown again in onStop.
        mTutorialManager.hideActionBar()
        super.onStart()

        // Content is fetched only while the state is still Loading, so returning to a screen that
        // already shows a phase does not fetch it again.
        if (viewModel.state.value is ViewState.Loading) {
            val url = arguments?.getString(KEY_IMAGE_PATH_LOGIN_GUIDE) ?: "default"
            val message = arguments?.getString(KEY_MESSAGE_LOGIN_GUIDE) ?: "default"
            val eventName = arguments?.getString(KEY_EVENT_NAME_LOGIN_GUIDE) ?: "default"
            viewModel.fetchUpdateTutorialItem(url, message, eventName)
        }
    }

    override fun onStop() {
        mTutorialManager.showActionBar()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is a var because the LoginGuide branch may reset it to "default", and the click
        // lambdas below read it when clicked.
        var eventName = arguments?.getString(KEY_EVENT_NAME_LOGIN_GUIDE) ?: "default"
        viewModel.tutorialPattern = eventName
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Loading -> binding.setViewModel(ImapLoginGuideTutorialViewModel.Phase.LOADING)
                is ViewState.LoginGuide -> {
                    binding.setViewModel(ImapLoginGuideTutorialViewModel.Phase.LOGIN_GUIDE)
                    // The default image also switches later click logs to the default event name
                    if (state.isDefaultImage) {
                        eventName = "default"
                    }
                    binding.titleView.text = state.loggedInMessage
                    binding.iconView.setImageDrawable(state.image)
                    binding.subtitleView.text = HtmlCompat.fromHtml(state.message, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    // The view log label joins the page prefix with the event name, for example
                    // "page1_default" when the default image was shown.
                    viewModel.logEvent("view", "page1_$eventName", true)
                }
                is ViewState.Complete -> {
                    binding.setViewModel(ImapLoginGuideTutorialViewModel.Phase.COMPLETE)
                    // Reaching Complete records the tutorial as shown for the current app version
                    // code, the same pair of calls made on skip and on an incomplete restore.
                    AccountConfigHolder.instance.config.apply {
                        setShownUpdateLoginGuideTutorialAppVersion(applicationVersionCode)
                        setUpdateLoginGuideTutorialShown(true)
                    }
                    // The dimension is read in pixels, so the text size is applied with
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    binding.subtitleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.message_view_body_text_size).toFloat()
                    )
                    binding.subtitleView.text = state.message
                    binding.iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_yahoo_ojisan, null))
                    viewModel.logEvent("view", "page2", true)
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                // The processing dialog is shown with the number 10, and dismissal below passes
                // the tag "10" to match it.
                Dialogs.showDialogWithDefaults(
                    requireActivity(),
                    null,
                    R.string.message_processing,
                    null,
                    null,
                    10
                )
            } else {
                FragmentDialogs.dismissDialog(
                    requireActivity(),
                    "10"
                )
            }
        }

        binding.skipButton.setOnClickListener { onSkipClicked(this, eventName, it) }
        binding.primaryButton.setOnClickListener { onAddClicked(this, eventName, it) }
        binding.secondaryButton.setOnClickListener { onCloseClicked(this, it) }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On a fresh start there is nothing to restore, and onStart handles the first fetch.
        if (savedInstanceState == null) {
            return
        }
        // A missing phase defaults to "LOADING", and any phase other than COMPLETE, LOGIN_GUIDE
        // included, falls through to fetching the content again.
        val phaseName = savedInstanceState.getString(KEY_UI_STATUS_NAME, "LOADING")
        if (phaseName == "COMPLETE") {
            val yahooAccountName = savedInstanceState.getString(KEY_YAHOO_ACCOUNT_NAME)
            val googleAccountName = savedInstanceState.getString(KEY_GOOGLE_ACCOUNT_NAME)
            // Without both account names the Complete screen cannot be rebuilt, so the tutorial is
            // removed and marked as shown instead.
            if (yahooAccountName == null || googleAccountName == null) {
                mTutorialManager.removeTutorials()
                AccountConfigHolder.instance.config.apply {
                    setShownUpdateLoginGuideTutorialAppVersion(applicationVersionCode)
                    setUpdateLoginGuideTutorialShown(true)
                }
            } else {
                viewModel.reloadCompleteUiModel(yahooAccountName, googleAccountName)
            }
        } else {
            val url = savedInstanceState.getString(KEY_IMAGE_URL, "default")
            val message = savedInstanceState.getString(KEY_MESSAGE, "default")
            val eventName = savedInstanceState.getString(KEY_EVENT_NAME, "default")
            viewModel.fetchUpdateTutorialItem(url, message, eventName)
        }
    }

    /**
     * Both listener callbacks are empty; finishing and skipping are handled by the button handlers
     * below.
     */
    override fun onFinished() {
    }

    override fun onSkipped() {
    }

    companion object {
        private const val KEY_YAHOO_ACCOUNT_NAME = "extra_account_name"
        private const val KEY_GOOGLE_ACCOUNT_NAME = "bundle_key_google_account_name"
        private const val KEY_IMAGE_URL = "bundle_key_image_url"
        private const val KEY_IMAGE_PATH_LOGIN_GUIDE = "image_url_page_1"
        private const val KEY_MESSAGE = "bundle_key_message"
        private const val KEY_MESSAGE_LOGIN_GUIDE = "message_page_1"
        private const val KEY_EVENT_NAME = "bundle_key_event_name"
        private const val KEY_EVENT_NAME_LOGIN_GUIDE = "event_name"
        private const val KEY_UI_STATUS_NAME = "bundle_key_ui_status_name"

        /**
         * If the tutorial item is null, all three content arguments are null, and every reader
         * falls back to "default".
         */
        @JvmStatic
        fun newInstance(
            accountName: String,
            imapLoginGuideTutorial: ImapLoginGuideTutorial
        ): ImapLoginGuideFragment {
            val fragment = ImapLoginGuideFragment()
            fragment.arguments = bundleOf(
                KEY_YAHOO_ACCOUNT_NAME to accountName,
                KEY_IMAGE_PATH_LOGIN_GUIDE to (imapLoginGuideTutorial.item?.imageUrl),
                KEY_MESSAGE_LOGIN_GUIDE to (imapLoginGuideTutorial.item?.message),
                KEY_EVENT_NAME_LOGIN_GUIDE to (imapLoginGuideTutorial.item?.eventNameForLog),
            )
            return fragment
        }

        private fun onSkipClicked(fragment: ImapLoginGuideFragment, eventName: String, view: View) {
            // Skip removes the tutorial and records it as shown, so the same version does not show
            // it again, then logs with the current event name.
            fragment.mTutorialManager.removeTutorials()
            AccountConfigHolder.instance.config.apply {
                setShownUpdateLoginGuideTutorialAppVersion(applicationVersionCode)
                setUpdateLoginGuideTutorialShown(true)
            }
            fragment.viewModel.logEvent("skip", eventName, true)
        }

        private fun onAddClicked(fragment: ImapLoginGuideFragment, eventName: String, view: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // For example, a click at 1000 ms followed by one at 1300 ms is ignored because 300 <
            // 500, while one at 1600 ms is accepted; lastClickTime changes only on accepted
            // clicks.
            if (currentTimeMillis - fragment.lastClickTime < fragment.clickIntervalMs) {
                return
            }
            fragment.lastClickTime = currentTimeMillis
            // On success the intent is started for a result only when the host is a
            // YMailMessageListActivity; otherwise it is dropped.
            fragment.viewModel.postGetGoogleLoginIntent().observe(fragment.viewLifecycleOwner) { result ->
                result.getOrNull()?.let { intent ->
                    (fragment.activity as? YMailMessageListActivity)?.startOtherActivityForResult(intent, 33)
                }
                // On failure the account comes from the current state, and a Loading state ends
                // the observer callback without showing anything.
                result.exceptionOrNull()?.let { throwable ->
                    val account = when (val state = fragment.viewModel.state.value) {
                        is ViewState.LoginGuide -> state.yahooAccount
                        is ViewState.Complete -> state.yahooAccount
                        else -> return@observe
                    }
                    account?.let { yahooAccount ->
                        val isIOException = throwable is IOException

                        // An IOException picks the tag "-105" and message type 1; any other error
                        // picks "-90" and type 0.
                        val loginNavigationErrorDialogTag = when {
                            isIOException -> "-105"
                            else -> "-90"
                        }

                        val dialog = LoginNavigationErrorDialogFragment()
                        val args = bundleOf(
                            "args:account_name" to yahooAccount.accountName,
                            "args:message_type" to (if (isIOException) 1 else 0)
                        )
                        dialog.arguments = args
                        dialog.show(fragment.requireActivity().supportFragmentManager, loginNavigationErrorDialogTag)
                        // The error is logged only when an account was found and the dialog was
                        // shown.
                        fragment.viewModel.logError(throwable)
                    }
                }
            }
            // The add event is logged for each accepted click right after the observer is
            // registered, whatever the result turns out to be.
            fragment.viewModel.logEvent("add", eventName, true)
        }

        /**
         * Close selects the initial account when the host activity allows it, then removes the
         * tutorial and logs with a null label; unlike skip, it does not record the tutorial as
         * shown.
         */
        private fun onCloseClicked(fragment: ImapLoginGuideFragment, view: View) {
            (fragment.activity as? YMailMessageListActivity)?.let { activity ->
                activity.selectInitialAccount()
            }
            fragment.mTutorialManager.removeTutorials()
            fragment.viewModel.logEvent("close", null, true)
        }
    }
}
