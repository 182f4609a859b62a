/*
 * Picks and runs one login step for a fragment showing the fragment_splash layout, driven by a
 * login type read from navigation arguments. onViewCreated tries the step for the current type (a
 * browser app link for Default, deep-link login for Auto, registration for Switch), and when that
 * step doesn't apply, handleLoginState navigates to this fragment again with the next type. Every
 * started step comes back through onActivityResult. There the account count recorded at start is
 * compared with CybeVioHelper's current list to pick a result for the start-fragment action. The
 * recorded count survives recreation through saved instance state.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.approach.Approach
import app.mail.AccountConfigHolder
import dagger.hilt.android.AndroidEntryPoint
import deeplink.DeepLinkLoginParams
import app.util.IntentUtils2
import javax.inject.Inject
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginResult2
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.presentation.login.DeepLinkLoginSelectAccountActivity
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.telemetry.LoginEventType
import app.account.AccountUseCase
import app.mail.util.AppLaunchLogUtils
import app.mail.util.AppUtils

@AndroidEntryPoint
class AutoLoginFragment : AutoLoginFragmentBase() {

    companion object

    /**
     * Injected by Hilt and read only in executeDeepLinkLogin to get the current account.
     */
    @Inject
    lateinit var accountUseCase: AccountUseCase

    /**
     * Size of CybeVioHelper.yidList when the flow started; onActivityResult treats a larger size
     * afterwards as a newly added account.
     */
    private var accountsCount = 0

    /**
     * Resolved once, on first access, from this fragment's loginType navigation argument.
     */
    private val loginViewModel: LoginType by lazy {
        val args: AutoLoginFragmentArgs by navArgs()
        LoginType.fromValue(args.loginType)
    }

    private fun resolveBrowserPackage(): String? {
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://app-link.example/"))
        val packageName = IntentUtils2.getResolvingPackageName(context, intent)
        return if (packageName.isNullOrEmpty()) {
            intent.setData(Uri.parse("http://"))
            IntentUtils2.getResolvingPackageName(context, intent)
        } else packageName
    }

    /**
     * When the setup wizard is resolved as the browser, falls back to Chrome if it is usable.
     */
    private fun chooseBrowserPackage(): String? {
        // Any other resolved package, including null, is returned unchanged, and a null result
        // makes shouldStartSsoLogin skip the app-link path.
        val browserPackage = resolveBrowserPackage()
        return if ("com.google.android.setupwizard" == browserPackage) {
            if (isChromeAvailable()) "com.android.chrome" else null
        } else {
            browserPackage
        }
    }

    private fun getLoginState(): LoginType {
        return loginViewModel
    }

    /**
     * Chrome counts only if it has a launch intent and its enabled setting is ENABLED or DEFAULT;
     * any disabled state gives false even when a launch intent exists.
     */
    private fun isChromeAvailable(): Boolean {
        val context = requireContext()
        val intent = context.packageManager.getLaunchIntentForPackage("com.android.chrome")
        val state = context.packageManager.getApplicationEnabledSetting("com.android.chrome")
        return intent != null && (
            state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
            )
    }

    /**
     * Guards executeDeepLinkLogin: true only for an activity intent whose URI passes
     * AppUtils.isAppScheme and carries non-empty dltoken and snonce parameters; a missing intent,
     * URI or parameter gives false.
     */
    private fun hasDeepLinkParams(): Boolean {
        val intent = requireActivity().intent ?: return false
        val uri = intent.data ?: return false
        if (!AppUtils.isAppScheme(uri)) return false
        val dltoken = uri.getQueryParameter("dltoken") ?: return false
        val snonce = uri.getQueryParameter("snonce") ?: return false
        return dltoken.isNotEmpty() && snonce.isNotEmpty()
    }

    private fun shouldStartSsoLogin(): Boolean {
        val globalConfig = AccountConfigHolder.instance.getConfig()

        val browserAvailable = (chooseBrowserPackage() != null)
        val isDeeplinkIntent = (requireActivity().intent.data != null)
        val hasHandledDeferredDeepLink = globalConfig.isDeferredDeeplinkLoginFlag

        // The flag is set on every call before returning, so any later call sees it set and
        // returns false, even if this call returned false because no browser was found or intent
        // data was present.
        globalConfig.isDeferredDeeplinkLoginFlag = true

        // Example: flag unset, a browser resolved and no intent data gives true; intent data of
        // any kind, even a URI that fails hasDeepLinkParams, gives false.
        return !hasHandledDeferredDeepLink && browserAvailable && !isDeeplinkIntent
    }

    /**
     * True when the global config reports no account for this context, which is the only case
     * where the Switch type starts registration.
     */
    private fun isAppLoginUnavailable(): Boolean {
        val globalConfig = AccountConfigHolder.instance.getConfig()
        return !globalConfig.hasAccount(requireContext())
    }

    private fun navigateToLoginFlow() {
        findNavController().navigate(R.id.action_autoLoginFragment_to_LoginFragment)
    }

    /**
     * Passes true, the computed migration result and the new-account flag to the start-fragment
     * action.
     */
    private fun navigateWithResult(migrationResult: Int, newAccountAdded: Boolean) {
        val args = AutoLoginFragmentDirections
            .actionToStartFragment(true, migrationResult, newAccountAdded)
        findNavController().navigate(args)
    }

    /**
     * Advances the cycle Default to Auto to Switch by re-entering this fragment through
     * actionSelf; Switch leaves through actionDefault instead, so the cycle ends there.
     */
    private fun handleLoginState(loginType: LoginType) {
        val args = when (loginType) {
            LoginType.LoginTypeDefault -> {
                AutoLoginFragmentDirections.actionSelf(LoginType.LoginTypeAuto.type)
            }
            LoginType.LoginTypeAuto -> {
                AutoLoginFragmentDirections.actionSelf(LoginType.LoginTypeSwitch.type)
            }
            LoginType.LoginTypeSwitch -> {
                AutoLoginFragmentDirections.actionDefault()
            }
        }
        findNavController().navigate(args)
    }

    /**
     * Only DEEP_LINK_LOGIN successes and failures reach the tracker; other login type details and
     * Empty return first. Each logged branch assigns both category and eventType, which Kotlin
     * requires before the shared sendEventLog call.
     */
    private fun logMigrationResult(result: LoginResult2) {
        val category: String
        val eventType: String
        when (result) {
            is LoginResult2.Failure -> {
                when (result.loginType) {
                    SSOLoginTypeDetail.DEEP_LINK_LOGIN -> {
                        category = "deep_link"
                        @Suppress("SpellCheckingInspection")
                        eventType = "failure_v2"
                    }
                    else -> return
                }
            }
            is LoginResult2.Success -> {
                when (result.loginType) {
                    SSOLoginTypeDetail.DEEP_LINK_LOGIN -> {
                        category = "deep_link"
                        @Suppress("SpellCheckingInspection")
                        eventType = "success_v2"
                    }
                    else -> return
                }
            }
            LoginResult2.Empty -> return
        }
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.Login, LoginEventType.LoginResult2.name,
            category, eventType, null, false
        )
    }

    private fun executeDeepLinkLogin() {
        // Missing data, dltoken or snonce throws IllegalStateException, so callers check
        // hasDeepLinkParams first; the tokens are read before the coroutine starts.
        val value = requireActivity().intent?.data ?: throw IllegalStateException("dltoken and snonce not found.")
        val dltoken = checkNotNull(value.getQueryParameter("dltoken")) { "dltoken not found." }
        val snonce = checkNotNull(value.getQueryParameter("snonce")) { "snonce not found." }
        lifecycleScope.launch {
            // first() takes just the current emission of the account flow; the coroutine belongs
            // to the fragment's lifecycleScope and is cancelled when that lifecycle ends.
            val currentAccount = accountUseCase.getCurrentAccountFlow().first()
            // A mail-address-based current account goes to account selection with request code
            // 300; anything else, including no account, opens the login fragment with both tokens
            // and request code 100.
            if (currentAccount != null && currentAccount.isMailAddressBased) {
                // Built from dltoken only, to supply destinationAccountName for the selection
                // screen.
                val deepLinkParams = DeepLinkLoginParams(dltoken)
                val intent = Intent(
                    requireActivity(), DeepLinkLoginSelectAccountActivity::class.java
                )

                // Forwards the original URI so the selection activity receives the same dltoken
                // and snonce.
                intent.data = requireActivity().intent.data
                intent.putExtra(
                    "destinationAccountName",
                    deepLinkParams.destinationAccountName
                )
                intent.putExtra("currentAccountName", currentAccount.accountName)
                // The activity is started on the main dispatcher.
                launch(Dispatchers.Main) {
                    startActivityForResult(intent, 300)
                }
            } else {
                launch(Dispatchers.Main) {
                    LoginUtils.getOrCreate(requireContext())
                        .openLoginFragment(this@AutoLoginFragment, dltoken, snonce, 100)
                }
            }
        }
    }

    /**
     * Opens a fixed app-scheme URL through Approach with request code 1800 in the browser
     * chooseBrowserPackage picks; onViewCreated calls it only after shouldStartSsoLogin found a
     * browser package.
     */
    private fun launchAppLink() {
        val approach = Approach.getInstance(requireContext())
        val requestCode = 1800
        val browserPackage = chooseBrowserPackage()!!
        approach.openFallbackUrl("yjmail-app://", requestCode, browserPackage)
    }

    /**
     * Logs the zero-tap launch event, then starts registration with request code 200, which
     * onActivityResult maps to 4 whenever a current id exists.
     */
    private fun startMigration() {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.Login, LoginEventType.ZeroTapLogin.name,
            "launch", null, null, false
        )
        LoginUtils.getOrCreate(requireContext()).startRegistration(this, 200)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        val helper = CybeVioHelper.getInstance(requireContext())

        // Example: accountsCount 1 recorded at start and two ids now gives newAccountAdded true.
        val previousAccountsCount = accountsCount
        val currentAccountsCount = helper.yidList.size
        val newAccountAdded = previousAccountsCount < currentAccountsCount
        val selectedNewAccountName = helper.currentYid

        // Results are logged whenever the helper has a current id, whatever the request code.
        if (selectedNewAccountName != null) {
            AppLaunchLogUtils.logLoginResult(requestCode, newAccountAdded)
            logMigrationResult(helper.getSessionState())
        }
        // limitReached is checked before cancelled, and each flag is reset when handled, so it
        // applies to one result only; if both are set, only limitReached is acted on and cancelled
        // stays set for a later result.
        if (CybeVioAccountManager.limitReached) {
            CybeVioAccountManager.limitReached = false
            navigateToLoginFlow()
        } else if (CybeVioAccountManager.cancelled) {
            CybeVioAccountManager.cancelled = false
            requireActivity().finish()
        } else {
            if (selectedNewAccountName != null) {
                // Example: request 300 with an unchanged count and resultCode 101 gives 6 and
                // clears the activity's intent data, so later hasDeepLinkParams and
                // shouldStartSsoLogin checks see no deep link; request 300 with a grown count
                // gives 2; an unknown request code gives 0.
                val migrationResult = when (requestCode) {
                    100 -> {
                        if (newAccountAdded) 2
                        else 1
                    }
                    200 -> 4
                    300 -> {
                        if (newAccountAdded) 2
                        else {
                            when (resultCode) {
                                101 -> {
                                    requireActivity().intent.setData(null)
                                    6
                                }
                                else -> 1
                            }
                        }
                    }
                    else -> 0
                }

                navigateWithResult(migrationResult, newAccountAdded)
            } else {
                // With no current id the step counts as not applicable, so the flow advances to
                // the next login type.
                handleLoginState(getLoginState())
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved so that a recreated fragment still compares results against the count from before
        // the flow started.
        outState.putInt("accountsCount", accountsCount)

        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a fresh creation records the count and starts a step, so a restored fragment
        // doesn't launch a second flow.
        if (savedInstanceState == null) {
            val helper = CybeVioHelper.getInstance(requireContext())
            accountsCount = helper.yidList.size
            when (getLoginState()) {
                LoginType.LoginTypeDefault -> {
                    if (shouldStartSsoLogin()) {
                        launchAppLink()
                        AppLaunchLogUtils.handleCybeVioRedirect(
                            requireContext(),
                            requireActivity().intent
                        )
                    } else {
                        handleLoginState(getLoginState())
                    }
                }
                LoginType.LoginTypeAuto -> {
                    if (hasDeepLinkParams()) {
                        executeDeepLinkLogin()
                        AppLaunchLogUtils.handleCybeVioRedirect(
                            requireContext(),
                            requireActivity().intent
                        )
                    } else {
                        handleLoginState(getLoginState())
                    }
                }
                LoginType.LoginTypeSwitch -> {
                    if (isAppLoginUnavailable()) {
                        startMigration()
                        // This finish event is sent as soon as startRegistration returns, not when
                        // its result arrives in onActivityResult.
                        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                            Screen.Login, LoginEventType.ZeroTapLogin.name,
                            "finish", null, null, false
                        )
                    } else {
                        handleLoginState(getLoginState())
                    }
                }
            }
        } else {
            accountsCount = savedInstanceState.getInt("accountsCount")
        }
    }
}
