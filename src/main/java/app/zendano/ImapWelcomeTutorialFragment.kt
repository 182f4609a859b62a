/*
 * Runs a welcome tutorial pager for an IMAP account, wiring four buttons, a notification-settings
 * prompt and event logging around a TutorialController taken from the host activity. newInstance
 * packs the login account id, root account id and start page into arguments, and onViewCreated
 * reads them back, binds the layout, sets listeners and jumps the pager to that page. The
 * controller gets this fragment as listener in onActivityCreated and drops it in onDestroyView,
 * and its onFinished and onSkipped callbacks toggle the tertiary control. Each page selection is
 * copied into the binding's stepIndex and the controller, and the third button reads stepIndex to
 * decide whether to ask for notification permission.
 */
package app.zendano

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.account.AccountUseCase
import app.databinding.ZendaNoBinding
import app.mail.AccountConfigHolder
import app.mail.migration.TutorialController
import app.mail4.ReturnFlowValueController
import app.prefs.AppPrefs
import app.settings.BaseContactFragment
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel.ImapWelcomeTutorialViewModel

class ImapWelcomeTutorialFragment : BaseContactFragment(), TutorialController.TutorialListener {
    companion object {
        @JvmStatic
        fun newInstance(
            loginAccountId: String,
            rootAccountId: String,
            tutorialPageNumber: Int
        ): ImapWelcomeTutorialFragment {
            // The three keys are read back under the same strings in onActivityCreated and
            // onViewCreated, so both sides must change together; onViewCreated fails through
            // requireNotNull if either account id is absent.
            val bundle = Bundle()
            bundle.putString("extra_account_name", loginAccountId)
            bundle.putString("extra_root_account_name", rootAccountId)
            bundle.putInt("extra_key_welcome_tutorial_page_number", tutorialPageNumber)
            val fragment = ImapWelcomeTutorialFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val viewModel: ImapWelcomeTutorialViewModel by activityViewModels()

    /**
     * Resolved on first use, so it throws IllegalStateException if read while detached or when the
     * host activity is not a TutorialControllerProvider.
     */
    private val presenter: TutorialController by lazy {
        (activity ?: throw IllegalStateException()).let {
            if (it !is TutorialController.TutorialControllerProvider) {
                throw IllegalStateException()
            } else {
                it.tutorialController
            }
        }
    }

    private lateinit var binding: ZendaNoBinding

    /**
     * Fetched from the application instance on every access rather than kept in a field.
     */
    private val accountUseCase: AccountUseCase
        get() = (YMailApplication.getInstance() as YMailApplication).accountUseCase.get()

    private fun getUserAccountConfig(accountName: String): AppPrefs =
        AccountConfigHolder.resolveAccountStoreForApp(accountName)

    override fun getScreen(): Screen {
        return Screen.MailListInbox
    }

    override fun onFinished() {
        binding.setShowTertiary(true)
    }

    override fun onSkipped() {
        binding.setShowTertiary(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Returning here leaves no listener set and no tutorial loaded, and keeps presenter
        // untouched, since its lazy initializer would throw for such a host.
        if (activity !is TutorialController.TutorialControllerProvider) {
            return
        }

        presenter.setListener(this)
        // suppressTutorial runs before loadTutorial when the fragment is restored from saved
        // state, so this order must stay.
        if (savedInstanceState != null) {
            presenter.suppressTutorial()
        }

        arguments?.let {
            val accountId = it.getString("extra_account_name")
            presenter.loadTutorial(accountId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 39 is the request code secondButton passes to startActivityForResult for the app
        // notification settings screen, so coming back from it logs the change whatever the result
        // code.
        if (requestCode == 39) {
            viewModel.logNotificationSettingChange()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        presenter.showTutorialIfNeeded()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.imap_tutorial, container, false)
    }

    override fun onDestroyView() {
        // Cleared before super so the controller stops calling onFinished and onSkipped, which
        // touch binding, once the view is gone.
        presenter.clearListener()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop: the action bar stays hidden only while the fragment is started.
        presenter.hideActionBar()
    }

    override fun onStop() {
        presenter.showActionBar()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = requireNotNull(arguments)
        val argumentAccountId = requireNotNull(arguments.getString("extra_account_name"))
        val argumentRootId = requireNotNull(arguments.getString("extra_root_account_name"))

        val account = getAccountForId(argumentAccountId)
        val rootAccount = getAccountForId(argumentRootId)
        val appPrefs = getUserAccountConfig(argumentAccountId)
        val isInitialSync = appPrefs.isInitialSync

        // True if this account or any IMAP login account came from the tutorial login; the value
        // only picks the fourth button's label.
        val isLogInFromTutorial = if (appPrefs.isImapLoginFromYmailTutorial) {
            true
        } else {
            val loginAccounts = ReturnFlowValueController.getLoginImapAccounts(accountUseCase)
            loginAccounts.any {
                getUserAccountConfig(it.accountName).isImapLoginFromYmailTutorial
            }
        }

        val tutorialPageNumber = arguments.getInt("extra_key_welcome_tutorial_page_number")
        // Login origin sent with the tutorial logs
        val tutorialPage = if (appPrefs.isImapLoginFromYmailTutorial) {
            1
        } else if (appPrefs.isImapLoginFromPromotion) {
            2
        } else {
            null
        }
        val isYmailLogin = appPrefs.isImapLoginFromYmailTutorial

        binding = ZendaNoBinding.bind(view)
        binding.apply {
            thirdButton.setOnClickListener {
                val isNotificationPromptNeeded = viewModel.shouldOpenNotificationSettings()
                val isNotificationSettingOff = viewModel.notificationPrompt()
                // Permission is requested only on step 2 when notificationPrompt is true and
                // shouldOpenNotificationSettings is false; in any other case the button just calls
                // focusPager when isFirstPage is true.
                if (binding.stepIndex == 2 && isNotificationSettingOff && isNotificationPromptNeeded.not()) {
                    // The permission request and its show event need a YMailMessageListActivity
                    // host, while the request_notification_permission event below is sent for any
                    // host.
                    if (activity is YMailMessageListActivity) {
                        (activity as YMailMessageListActivity).requestPermission(
                            Manifest.permission.POST_NOTIFICATIONS,
                            0
                        )
                        Tracker.getInstance(YMailApplication.getInstance())
                            .sendEventLog(
                                Screen.MailListInbox,
                                "notification_permission",
                                "show",
                                null,
                                null,
                                true
                            )
                    }
                    Tracker.getInstance(YMailApplication.getInstance())
                        .sendEventLog(
                            Screen.MailListInbox,"imap_tutorial", "request_notification_permission",
                            "notification_appeal", tutorialPage, true
                        )
                } else if (binding.tutorialView.isFirstPage) {
                    binding.tutorialView.focusPager()
                }

            }
            fourthButton.apply {
                text = getString(if (isLogInFromTutorial) R.string.ymobile_key else R.string.close)
                setOnClickListener {
                    // The start event is logged before presenter.reset() runs.
                    Tracker.getInstance(YMailApplication.getInstance())
                        .sendEventLog(
                            getScreen(),
                            "imap_tutorial",
                            "start",
                            null,
                            tutorialPage,
                            true
                        )
                    presenter.reset()
                }
            }
            // Starting state is step 0, tertiary hidden and loading shown; onFinished later
            // reveals the tertiary control, and the lines after the page listener overwrite
            // stepIndex with the requested page.
            stepIndex = 0
            setShowTertiary(false)
            setLoadingVisible(true)
            tutorialView.setAccounts(account, rootAccount)
            // messageText may be null in this binding, so each access uses ?.; INVISIBLE keeps its
            // space in the layout for tutorial logins.
            if (isYmailLogin) {
                messageText?.text = ""
                messageText?.visibility = View.INVISIBLE
            } else {
                // The two numbers are passed to getMaskedMailAddress for the login and root
                // addresses respectively.
                messageText?.text = context?.getString(
                    R.string.imap_tutorial_message,
                    account.getMaskedMailAddress(20),
                    rootAccount.getMaskedMailAddress(18)
                )
                messageText?.visibility = View.VISIBLE
            }
            firstButton.setOnClickListener {
                if (binding.tutorialView.isFirstPage) {
                    binding.tutorialView.focusPager()
                }
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        getScreen(),
                        "imap_tutorial",
                        "cancel_notification",
                        "notification_appeal",
                        tutorialPage,
                        true
                    )
            }

            secondButton.setOnClickListener {
                // The settings screen is opened only while attached to an activity; the focus
                // change and the log event run either way.
                val context = activity
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, context?.packageName)
                }
                if (context != null) this@ImapWelcomeTutorialFragment.startActivityForResult(intent, 39)
                if (binding.tutorialView.isFirstPage) {
                    binding.tutorialView.focusPager()
                }
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        getScreen(),
                        "imap_tutorial",
                        "go_notification_setting",
                        "notification_appeal",
                        tutorialPage,
                        true
                    )
            }
        }

        // Every emission, such as after returning from the settings screen, moves focus to the
        // pager when it is on the first page.
        viewModel.notificationSetting.observe(viewLifecycleOwner) {
            if (binding.tutorialView.isFirstPage) {
                binding.tutorialView.focusPager()
            }
        }

        // With isInitialSync false the controller is told at once that the tutorial is finished.
        if (!isInitialSync) {
            presenter.onTutorialFinished(defaultAccount)
        }

        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                getScreen(),
                "imap_tutorial",
                "view",
                "introduction",
                tutorialPage,
                true
            )

        binding.tutorialView.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val notificationSettingOff = viewModel.notificationPrompt()
                // For example, position 2 with notificationPrompt true logs notification_appeal,
                // with it false logs notification, and any position above 3 logs a null page name.
                val pageName = when (position) {
                    0 -> "introduction"
                    1 -> "theme"
                    2 -> if (notificationSettingOff) "notification_appeal" else "notification"
                    3 -> "label"
                    else -> null
                }
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        getScreen(),
                        "imap_tutorial",
                        "view",
                        pageName,
                        tutorialPage,
                        true
                    )
                // Recomputed on each selection because the notification state can change while the
                // pager is open.
                binding.setShowSecondary(notificationSettingOff)
                binding.stepIndex = position
                presenter.setStepIndex(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        // The listener is set before goToPage, so a page-selected callback from it is logged and
        // stored; stepIndex and the secondary and primary flags are also set directly so they hold
        // even if no callback fires.
        binding.tutorialView.goToPage(tutorialPageNumber)
        binding.setShowSecondary(viewModel.notificationPrompt())
        binding.stepIndex = tutorialPageNumber
        binding.setShowPrimary(viewModel.shouldOpenNotificationSettings())
    }
}
