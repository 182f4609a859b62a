/*
 * Drives the add-account screen: a Yahoo entry that starts a login activity, and a list of other
 * providers whose Google entry starts an external login flow. onViewCreated wires observers on the
 * fragment-scoped SelectAddAccountViewModel and the activity-scoped TelreBexEventsViewModel, and
 * each emission either navigates to another destination with bundle arguments or finishes the
 * activity with a result code. The two result launchers are created as property initializers and
 * their callbacks read state set elsewhere: accountType is assigned at the end of onViewCreated,
 * and selectedAccount is assigned in onYahooClicked just before the Yahoo login is launched. When
 * the host intent already names a provider, login starts at once instead of waiting for a list
 * tap.
 */
package jp.co.weltalin.android.ymail.presentation.account.add

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import app.account.AccountUseCase
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory
import app.dialog.FragmentDialogs
import app.dialogs.Dialogs
import app.mail4.ReturnFlowValueController
import app.databinding.HyperLinkListBinding
import app.account3.OtherCompanyAccountItem
import app.setup.LimitType
import app.telemetry.LoginEventType
import account.AccountModel
import account.AccountId
import account.AccountType
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.presentation.account.add.viewmodel.SelectAddAccountViewModel
import jp.co.weltalin.auth.AuthException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.IOException

@AndroidEntryPoint
class SelectAddAccountFragment : Hilt_SelectAddAccountFragment(R.layout.hyper_link_list) {
    /**
     * Filled in by Hilt injection; the themeViewModel factory and onViewCreated both read it, so
     * neither may run before injection.
     */
    @Inject
    lateinit var accountUseCase: AccountUseCase

    /**
     * Lazy: the factory lambda runs on first access, which is binding.setItem in onViewCreated.
     * The account name comes from the intent extra, else from the selected account model; if
     * neither exists, the !! throws NullPointerException.
     */
    private val themeViewModel: DynamicThemeViewModel by viewModels {
        val accountName = requireActivity().intent.getStringExtra("extra_account_name")
                ?: ReturnFlowValueController.getSelectedAccountModel(accountUseCase)!!.accountName

        val activity = requireActivity()
        DynamicThemeViewModelFactory(activity, YMailDynamicThemeUtils.getManager(accountName))
    }

    /**
     * Fragment-scoped, while telreBexEventsViewModel is activity-scoped, so events raised by other
     * screens of the same activity reach the observers in onViewCreated.
     */
    private val viewModel: SelectAddAccountViewModel by viewModels()
    private val telreBexEventsViewModel by activityViewModels<TelreBexEventsViewModel>()

    /**
     * Assigned near the end of onViewCreated and read in googleLoginLauncher's cancel branch;
     * reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var accountType: AccountType.Provider
    /**
     * Set by the getAccount observer in onYahooClicked right before the Yahoo login launches, then
     * compared in migrationLauncher's callback to tell whether the login changed the active YID.
     */
    private var selectedAccount: AccountModel? = null

    /**
     * 結果コードを設定してアクティビティを終了する
     */
    private fun finishWithResult(resultCode: Int) {
        // The result is set before finish so the calling activity receives this code.
        requireActivity().setResult(resultCode)
        requireActivity().finish()
    }

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires
     * registration before the fragment is created. A result without data finishes the activity
     * without setting a result code.
     */
    private val googleLoginLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val intent = result?.data

        // Any result carrying no data ends here, so the cancel and error branches below only see
        // results that include an intent.
        if (intent == null) {
            requireActivity().finish()
            return@registerForActivityResult
        }

        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Runs in lifecycleScope, so the work is cancelled if the fragment is destroyed
                // first.
                lifecycleScope.launch {
                    // Two separate try blocks keep the failure causes apart: an exception from
                    // reading the login result is mapped to a specific error type, while a failure
                    // while registering is always logged as save_account_failed.
                    val accountName = try {
                        viewModel.handleIntentAfterLogin(intent)
                    } catch (e: Exception) {
                        // エラーログトラッキング
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.Login, LoginEventType.ImapLoginStatus.name, "failure", "gmail", null, false)
                        // For example, an AuthException.EmailUnavailableException is reported as
                        // "email_nothing"; any exception not listed falls to
                        // "authorization_failed".
                        val errorType = when (e) {
                            is AuthException.TokenResponseException -> "token_init_failed"
                            is AuthException.EmailUnavailableException -> "email_nothing"
                            is AuthException.SaveAuthStateException -> "set_token_failed"
                            else -> "authorization_failed"
                        }
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.ImapError, "imap_login_error", errorType, "gmail", null, false)
                        return@launch
                    }
                    try {
                        // If handleIntentAfterLogin returns null, googleLogin is skipped and the
                        // success event below is still sent.
                        accountName?.let {
                            viewModel.googleLogin(it)
                        }
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.Login, LoginEventType.ImapLoginStatus.name, "success", "gmail", null, false)
                    } catch (e: Exception) {
                        // アカウントの登録に失敗しました。
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.Login, LoginEventType.ImapLoginStatus.name, "failure", "gmail", null, false)
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.ImapError, "imap_login_error", "save_account_failed", "gmail", null, false)
                    }
                }
            }
            // The activity is finished with code 14 only when the provider came from the intent's
            // account_type extra; when the user picked Google from the list, accountType stays
            // Undefined and the screen stays open.
            Activity.RESULT_CANCELED -> {
                // cancel case
                Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.Login, LoginEventType.ImapLoginStatus.name, "cancel", "gmail", null, false)
                // エラーログトラッキング
                Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.ImapError, "imap_login_error", "canceled", "gmail", null, false)
                if (accountType != AccountType.Provider.Undefined) {
                    finishWithResult(14)
                }
            }
            else -> {
                // unexpected error
                Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.Login, LoginEventType.ImapLoginStatus.name, "failure", "gmail", null, false)
                // エラーログトラッキング
                Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.ImapError, "imap_login_error", "unexpected_error", "gmail", null, false)
                // Unexpected result codes finish the activity without calling setResult.
                requireActivity().finish()
            }
        }
    }

    /**
     * Shows the support action bar with the add-account title when the host is an
     * AppCompatActivity; other hosts are left unchanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.also {
            it.show()
            it.setTitle(getString(R.string.pushks_title_setting_addaccount))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view already inflated from the layout id passed to the superclass
        // constructor.
        val binding = HyperLinkListBinding.bind(view)
        binding.setItem(themeViewModel)

        // Resolved the same way as in the themeViewModel factory; the result is captured by the
        // list listener and passed to startLogin.
        val accountName = requireActivity().intent.getStringExtra("extra_account_name")
                ?: ReturnFlowValueController.getSelectedAccountModel(accountUseCase)!!.accountName

        binding.root.foreground = ResourcesCompat.getDrawable(resources, R.drawable.rect, null)
        binding.root.foregroundGravity = Gravity.FILL

        // A null display name is ignored, so the caption keeps whatever text it already had.
        viewModel.activeYidDisplayName.observe(viewLifecycleOwner) { activeYidDisplayName ->
            activeYidDisplayName ?: return@observe
            binding.caption.text = getString(R.string.add_account_yahoo_label, activeYidDisplayName.displayAddress)
        }

        binding.rootLayout.setOnClickListener { onYahooClicked(it) }

        // Each emission maps the items to display entries and installs a new adapter. The Docomo
        // entry, matched by its resolved name, gets the Roboto-Medium asset font, while other
        // entries get a null typeface.
        viewModel.otherCompanyAccounts.observe(viewLifecycleOwner) { accountList ->
            val info = accountList.map { item ->
                val itemName = requireContext().getString(item.nameId)
                val typeface =
                        if (itemName == requireContext().getString(R.string.account_docomo)) {
                            Typeface.createFromAsset(requireActivity().assets, "fonts/Roboto-Medium.ttf")
                        } else {
                            null
                        }
                OtherCompanyAccountItem(ContextCompat.getDrawable(requireContext(), item.iconId), itemName, typeface)
            }

            // The listener closes over accountName, so every later limit-error or login navigation
            // from the list carries that name.
            val adapter = OtherAccountAdapter(info, themeViewModel)
            adapter.setListener(createItemListener(accountName))
            val layoutManager = LinearLayoutManager(requireContext())
            val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)
            binding.recyclerView.addItemDecoration(dividerItemDecoration)
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = adapter
        }

        binding.link.setOnClickListener { onPolicyClicked(it) }

        // existParent may be null, in which case both exist_parent arguments are put into the
        // bundle as null.
        viewModel.switchResult.observe(viewLifecycleOwner) { pair ->
            findNavController().navigate(
                    R.id.action_selectAddAccountFragment_to_imapAccountSwitchConfirmFragment,
                    bundleOf(
                            "args:new_parent_display_name" to pair.parent.displayAddress,
                            "args:new_parent_account_id" to pair.parent.accountId.value,
                            "args:exist_parent_display_name" to pair.existParent?.displayAddress,
                            "args:exist_parent_account_name" to pair.existParent?.accountName,
                            "args:child_account_id" to pair.child.accountId.value
                    )
            )
        }

        viewModel.pendingLoginResult.observe(viewLifecycleOwner) { pair ->
            findNavController().navigate(
                    R.id.action_selectAddAccountFragment_to_pendingNumberFragment,
                    bundleOf(
                            "args:parent_account_id" to pair.parent.accountId.value,
                            "args:parent_display_name" to pair.parent.displayAddress,
                            "args:child_display_name" to pair.child.displayAddress,
                            "args:parent_account_name" to pair.parent.accountName
                    )
            )
        }

        // The toast is optional, but the activity is finished with code 12 either way.
        viewModel.loginResult.observe(viewLifecycleOwner) { pair ->
            if (pair.showToast) {
                Toast.makeText(
                        requireContext(),
                        getString(R.string.com_yahoo_android_ymail_imap_accountadd_success_longtext, pair.child.getMaskedMailAddress(20), pair.parent.getMaskedMailAddress(18)),
                        Toast.LENGTH_SHORT
                ).show()
            }
            finishWithResult(12)
        }

        // The dismiss call passes the tag "10", the string form of the id 10 used when the dialog
        // is shown.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                Dialogs.showDialogWithDefaults(
                        requireActivity(),
                        null,
                        R.string.process_message,
                        null,
                        null,
                        10
                )
            } else {
                FragmentDialogs.dismissDialog(requireActivity(), "10")
            }
        }

        // Any emission finishes with code 11; the emitted model itself is not read.
        viewModel.accountModel.observe(viewLifecycleOwner) {
            finishWithResult(11)
        }

        // The pair's first is the logged-in account and its second is the child list, which is
        // sent as an array of masked addresses.
        viewModel.accountList.observe(viewLifecycleOwner) { pair ->
            findNavController().navigate(
                    R.id.action_selectAddAccountFragment_to_childAccountSelectFragment,
                    bundleOf(
                            "args:login_account_name" to pair.first.accountName,
                            "args:child_array" to pair.second.map { it.getMaskedMailAddress(17) }.toTypedArray()
                    )
            )
        }

        // Progress events raised elsewhere in the activity are forwarded as a pair to
        // saveAssociationAndSwitchSelected.
        telreBexEventsViewModel.progress.observe(viewLifecycleOwner) {
            viewModel.saveAssociationAndSwitchSelected(it.first, it.second)
        }

        // Retry and back events both end the flow with the same code 14.
        telreBexEventsViewModel.retryEvent.observe(viewLifecycleOwner) {
            finishWithResult(14)
        }

        telreBexEventsViewModel.backEvent.observe(viewLifecycleOwner) {
            finishWithResult(14)
        }

        // The account lookup runs on the IO dispatcher and the observer waits for it; if no
        // account matches the id, no re-login happens.
        telreBexEventsViewModel.duration.observe(viewLifecycleOwner) { accountId ->
            val accountModel = runBlocking(Dispatchers.IO) {
                accountUseCase.findById(AccountId(accountId))
            }
            accountModel?.also { viewModel.yidReLogin(it) }
        }

        telreBexEventsViewModel.label.observe(viewLifecycleOwner) {
            finishWithResult(11)
        }

        // A missing extra or a detached activity yields -1. When the resulting provider is
        // anything other than Undefined, the list is skipped and login starts immediately; a
        // Google provider also logs the same selection event a list tap would.
        accountType = AccountType(activity?.intent?.getIntExtra("account_type", -1) ?: -1).provider
        if (accountType != AccountType.Provider.Undefined) {
            if (accountType == AccountType.Provider.Google) {
                Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.SelectAddAccount, "select_add_account", "google", null, null, true)
            }
            startLogin(accountType, accountName)
        }
    }

    /**
     * Called when the Yahoo login activity returns. The result code is not examined: if there is
     * no current YID nothing happens, and if the same non-deleted account is still selected
     * nothing is saved.
     */
    private val migrationLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val helper = CybeVioHelper.getInstance(requireContext())
        // The login flow is expected to leave an active YID; without one there is nothing to add.
        val currentYid = helper.currentYid ?: return@registerForActivityResult
        // If selectedAccount is null, selectedAccount?.isDeleted == false is false, so the code
        // goes on and saves the current YID.
        if (currentYid == selectedAccount?.accountName && selectedAccount?.isDeleted == false) {
            // ログインで選択したYIDと現在のYIDが同じでかつ削除されていないアカウントの場合
            return@registerForActivityResult
        }
        // 現在選択してるアカウントとログインで選択されたアカウントが一致しない
        // or 選択されたアカウントが削除済み
        viewModel.loginImapAccounts.observe(viewLifecycleOwner) { accountList ->
            viewModel.saveLoginYahooAccount(currentYid, accountList.size)
        }
    }

    /**
     * Positions follow the list order produced by otherCompanyAccounts: position 0 is treated as
     * Google and also logs the selection event.
     */
    private fun createItemListener(accountName: String): OtherAccountAdapter.OnItemClickListener {
        return object : OtherAccountAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (position == 0) {
                    Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.SelectAddAccount, "select_add_account", "google", null, null, true)
                }

                // With exactly 6 IMAP accounts registered, the limit-error screen is shown instead
                // of starting a login.
                viewModel.loginImapAccounts.observe(viewLifecycleOwner) { imapAccountList ->
                    if (imapAccountList.size == 6) {
                        // IMAPアカウントが6件登録済みの状態で登録しようとしている場合
                        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.ImapError, "imap_login_error", "max_limit_registered", null, null, false)
                        findNavController().navigate(
                                R.id.action_selectAddAccountFragment_to_limitErrorFragment,
                                bundleOf(
                                        "args:account_name" to accountName,
                                        "args:message_type" to LimitType.LIMIT_IMAP_ACCOUNT.ordinal
                                )
                        )
                    } else {
                        // Positions 0 to 3 map to Google, Docomo, Au and SoftBank; any other
                        // position throws IllegalArgumentException.
                        val accountType = when (position) {
                            0 -> AccountType.Provider.Google
                            1 -> AccountType.Provider.Docomo
                            2 -> AccountType.Provider.Au
                            3 -> AccountType.Provider.SoftBank
                            else -> throw IllegalArgumentException()
                        }
                        startLogin(accountType, accountName)
                    }
                }
            }
        }
    }

    private fun startLogin(accountType: AccountType.Provider, accountName: String) {
        when (accountType) {
            AccountType.Provider.Google -> {
                // The observed value is a Result. On success the intent goes to
                // googleLoginLauncher. On failure the error dialog is shown with message_type 1
                // for an IOException and 0 for any other throwable.
                viewModel.googleLoginIntent.observe(viewLifecycleOwner) {
                    Tracker.getInstance(YMailApplication.application).sendScreenViewLog(Screen.GoogleLogin)
                    it.getOrNull()?.also { googleLoginLauncher.launch(it) }

                    it.exceptionOrNull()?.also { throwable ->
                        val errorType = when (throwable) {
                            is IOException -> 1
                            else -> 0
                        }
                        findNavController().navigate(
                                R.id.action_selectAddAccountFragment_to_loginErrorDialogFragment,
                                bundleOf(
                                        "args:account_name" to accountName,
                                        "args:message_type" to errorType
                                )
                        )
                    }
                }
            }
            AccountType.Provider.Docomo -> {

            }
            AccountType.Provider.SoftBank -> {

            }
            AccountType.Provider.Au -> {

            }
            else -> {}
        }
    }

    /**
     * Only one Yahoo ID may be registered, so an existing active account leads to the limit-error
     * screen, and only its absence starts the login.
     */
    private fun onYahooClicked(view: View) {
        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.SelectAddAccount, "select_add_account", "yahoo", null, null, true)

        // YahooIDを登録できる数は一つのみのため、YahooIDが既に登録済みの場合は登録することが出来ない
        val helper = CybeVioHelper.getInstance(requireContext())
        val isExistAccount: Boolean = helper.hasActiveAccount()
        if (isExistAccount) {
            // The account name in the bundle may be null when no selected account is emitted.
            viewModel.selectedAccount.observe(viewLifecycleOwner) { accountModel ->
                findNavController().navigate(
                        R.id.action_selectAddAccountFragment_to_limitErrorFragment,
                        bundleOf(
                                "args:account_name" to accountModel?.accountName,
                                "args:message_type" to LimitType.LIMIT_YAHOO_ID.ordinal
                        )
                )
            }
        } else {
            // Stores the account found for the current YID before launching, so the
            // migrationLauncher callback can compare it with the YID that is active after login.
            viewModel.getAccount(helper.currentYid).observe(viewLifecycleOwner) {
                selectedAccount = it

                val intent = LoginUtils.getOrCreate(requireContext()).getLoginIntent()
                migrationLauncher.launch(intent)
            }
        }
    }

    /**
     * Only logs the policy selection event.
     */
    private fun onPolicyClicked(view: View) {
        Tracker.getInstance(YMailApplication.application).sendEventLog(Screen.SelectAddAccount, "select_add_account", "policy", null, null, true)

    }

    companion object
}
