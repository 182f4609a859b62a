/*
 * Decides where to send the user once one account's login has been checked: either to the start
 * screen or to an account-switch activity, depending on the view model's state. onCreate asks the
 * view model for the next step only on a fresh creation. onViewCreated observes the answer. When
 * the switch activity returns, session data from accountStore either leads to the start screen or
 * to one of three lazily built dialogs. The relogin dialog's action cleans up the account, then
 * navigates based on whether any ids remain.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import account.AccountModel
import app.account.AccountUseCase
import app.alerts.DialogFactory
import app.mail.YMailDataManager
import app.util.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationOutcome
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.launch

@AndroidEntryPoint
class EnsureLoginFragment(
    private val accountStore: CybeVioHelper,
    private val authUtils: AccountTokenHelper,
    private val loginUtils: LoginUtils,
    private val template: DialogFactory,
) : HiltEnsureLoginFragmentBase(R.layout.fragment_ensure_login) {
    @Inject
    lateinit var accountUseCase: AccountUseCase

    private val viewModel: EnsureLoginViewModel by viewModels()

    /**
     * Read lazily so the navigation arguments are only looked up on first use, after the fragment
     * has its arguments.
     */
    private val accountName: String by lazy {
        val args: EnsureLoginFragmentArgs by navArgs()
        args.accountName
    }
    private val reloginRequiredLazy: Boolean by lazy {
        val args: EnsureLoginFragmentArgs by navArgs()
        args.showAccountChangedMessage
    }

    private var firstAttached = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no saved state, or no stored key, this defaults to true and the next-navigation
        // load runs. After a recreation, the saved false value skips it, so rotating the screen
        // does not start a second load.
        firstAttached = savedInstanceState?.getBoolean(KEY_FIRST_ATTACHED, true) ?: true
        if (!firstAttached) return

        viewModel.loadNextNavigation(accountName)

        // Cleared after the load so that onSaveInstanceState stores false and a restored instance
        // does not repeat the request.
        firstAttached = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_FIRST_ATTACHED, firstAttached)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner ties the observer to the view's lifetime, so a
        // recreated view registers fresh and navigation is never attempted without a view.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is EnsureLoginViewModel.EnsureLoginState.ToStartFragment -> {
                    if (state.showSwitchAccountToast) {
                        showAccountNameToast(state.switchAccount)
                    }
                    navigateToLogin()
                }

                is EnsureLoginViewModel.EnsureLoginState.ToSwitchAccountActivity -> {
                    @Suppress("DEPRECATION")
                    startActivityForResult(state.data, REQUEST_CODE_SWITCH)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a MigrationOutcome.Failure opens a dialog. Every other outcome continues to the
        // start screen.
        val error = accountStore.getSessionData()

        if (error is MigrationOutcome.Failure) {
            showAuthStateDialog(error)
        } else {
            // When the showAccountChangedMessage argument is true, the account is loaded and its
            // address shown. A null account shows "UNKNOWN NAME" instead.
            if (reloginRequiredLazy) {
                viewModel.loadAccount(accountName).observe(viewLifecycleOwner, ::showAccountNameToast)
            }
            navigateToLogin()
        }
    }

    /**
     * Lazy, so each fragment builds at most one instance of this dialog and reuses it on repeated
     * shows.
     */
    private val reLoginErrorDialog: DialogFragment by lazy {
        template.createReloginDialog(accountName) {
            Tracker.getInstance(YMailApplication.getInstance())
                .sendEventLog(
                    Screen.Login,
                    "auth_error",
                    "relogin",
                    null,
                    null,
                    false
                )
            // UI스레드에서 처리
            lifecycleScope.launch {

                // With no stored account for this name, the coroutine stops with no cleanup and no
                // navigation.
                val account = accountUseCase.findByAccountName(accountName) ?: return@launch

                // 로그아웃 전 처리. push 해지 및 계정 지움
                try {
                    if (account.isMailAddressBased) {
                        accountUseCase.saveAccountModel(account)
                    } else {
                        loginUtils.awaitUnregister(account)
                        accountUseCase.logoutYahooId(account)
                    }
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from either branch falls back to removing the
                    // account. Other exceptions are not caught here, but the finally block still
                    // runs.
                    authUtils.removeAccount(account)
                } finally {
                    // Runs whether or not the branch above succeeded, so logout teardown and
                    // deletion of the account's message data always happen once an account was
                    // found.
                    loginUtils.tearDownAfterLogout(accountUseCase, account)

                    YMailDataManager.deleteLogoutImapAccountMessageData(
                        requireContext(),
                        listOf(account)
                    )
                }

                navigateByAccountCount()
            }
        }
    }

    private val authErrorDialog: DialogFragment by lazy {
        // Positive retries by switching accounts through the view model. Negative closes the whole
        // activity.
        template.createGeneralErrorDialog(
            onPositiveButtonClick = { viewModel.switchAccount(accountName) },
            onNegativeButtonClick = { requireActivity().finish() }
        )
    }

    private val confirmDialog: DialogFragment by lazy {
        template.createInitialSyncErrorDialog(
            onPositiveButtonClick = { viewModel.switchAccount(accountName) },
            onNegativeButtonClick = { requireActivity().finish() }
        )
    }

    private fun showAccountNameToast(account: AccountModel?) {
        ToastUtils.showLongToast(
            context,
            getString(
                R.string.mailsdk_toast_select_account,
                account?.displayAddress ?: "UNKNOWN NAME"
            )
        )
    }

    private fun showAuthStateDialog(
        error: MigrationOutcome.Failure,
    ) {
        // Exhaustive over the three Failure subtypes. Only a network failure logs an
        // "auth_error"/"show" event, before the relogin dialog whose button later logs "relogin".
        val dialog = when (error) {
            is MigrationOutcome.Failure.AuthFailure -> authErrorDialog
            is MigrationOutcome.Failure.TimeoutFailure -> confirmDialog
            is MigrationOutcome.Failure.NetworkFailure -> {
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(
                        Screen.Login,
                        "auth_error",
                        "show",
                        null,
                        null,
                        false
                    )
                reLoginErrorDialog
            }
        }
        // The dialog's class simple name is used as the fragment tag.
        dialog.show(childFragmentManager, dialog::class.simpleName)
    }

    private fun navigateToLogin() {
        findNavController().navigate(EnsureLoginFragmentDirections.actionToStartFragment())
    }

    private fun navigateByAccountCount() {
        findNavController().navigate(
            if (accountStore.yidList.isEmpty()) {
                EnsureLoginFragmentDirections.actionToStartFragmentAlternate()
            } else {
                EnsureLoginFragmentDirections.actionToStartFragmentDefault()
            }
        )
    }

    companion object {
        private const val KEY_FIRST_ATTACHED = "first_attached_key"
        private const val REQUEST_CODE_SWITCH = 100
    }
}
