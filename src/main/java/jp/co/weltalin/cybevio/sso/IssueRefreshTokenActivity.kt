/*
 * Runs a sign-in that either uses a FIDO credential or falls back to refresh-token web login, then
 * reports the outcome. onPostCreate reads the launch extras. When FIDO reauthentication is
 * enabled, it asks IssueRefreshTokenViewModel whether FIDO can be used, and the answer starts
 * either FidoSignActivity or startRefreshTokenLogin. Results from FidoSignActivity and
 * FidoPromotionActivity come back through activity result launchers. Sign failures open error
 * dialogs, and their buttons, matched by request code, retry with web login or finish. FIDO and
 * promotion successes end in handleSuccess, which either returns a LoginResult to the caller or
 * hands off to the base class.
 */
package jp.co.weltalin.cybevio.sso

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.androidutil.ConnectivityUtil
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail.FIDO
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN
import jp.co.weltalin.cybevio.sso.fido.FidoErrorDialogs
import jp.co.weltalin.cybevio.sso.fido.FidoPromotionActivity
import jp.co.weltalin.cybevio.sso.fido.FidoSignActivity
import jp.co.weltalin.cybevio.sso.fido.FidoSignException
import jp.EventObserver
import jp.LoadState
import app.login.sdk.AuthorizationFlow

class IssueRefreshTokenActivity : LoginBaseActivity(), ErrorDialogFragment.ErrorDialogListener {
    companion object {
        private val logTag = IssueRefreshTokenActivity::class.java.simpleName

        private const val SERVICE_URL_KEY = "service_url"
        private const val IS_HANDLE_ACTIVITY_RESULT_KEY = "is_handle_activity_result"
        private const val FIDO_REAUTHENTICATION_ENABLED_KEY = "fido_reauthentication_enabled"
        private const val PROMPT_KEY = "prompt"
        private const val FIDO_PROMOTION_ENABLED_KEY = "fido_promotion_enabled"

        // Request codes of the error dialogs shown after a FIDO sign attempt
        private const val HELP_ERROR = 200
        private const val RETRY_ERROR = 201
        private const val ACTIVITY_NOT_RETAINED_ERROR = 202

        /**
         * Packs the options as extras under the same keys that onPostCreate reads and
         * onSaveInstanceState writes. The prompt defaults to empty, and only a prompt of "login"
         * together with fidoPromotionEnabled lets onLoginComplete offer the FIDO promotion.
         */
        @JvmStatic
        fun createIntent(

            context: Context,

            serviceUrl: String?,

            isHandleActivityResult: Boolean,

            fidoReauthenticationEnabled: Boolean,

            prompt: String = "",

            fidoPromotionEnabled: Boolean = false,

        ): Intent {
            return Intent(context, IssueRefreshTokenActivity::class.java).apply {
                putExtra(SERVICE_URL_KEY, serviceUrl)
                putExtra(IS_HANDLE_ACTIVITY_RESULT_KEY, isHandleActivityResult)
                putExtra(FIDO_REAUTHENTICATION_ENABLED_KEY, fidoReauthenticationEnabled)
                putExtra(PROMPT_KEY, prompt)
                putExtra(FIDO_PROMOTION_ENABLED_KEY, fidoPromotionEnabled)
            }
        }
    }

    /**
     * Set in onPostCreate; every later !! access assumes that method has already run.
     */
    private var viewModel: IssueRefreshTokenViewModel? = null

    private var handleActivityResultEnabled: Boolean = false

    private var fidoPromotionEnabled: Boolean = false

    /**
     * Kept after startRefreshTokenLogin so that onKeyUp can send Back presses into the login
     * WebView's history.
     */
    private var webLoginController: AuthorizationFlow? = null

    private var serviceUrl: String? = null

    /**
     * Reported through getLoginType. It switches to FIDO just before the sign screen opens and
     * back to REFRESH_TOKEN_LOGIN whenever web login starts.
     */
    private var loginTypeDetail: SSOLoginTypeDetail = REFRESH_TOKEN_LOGIN

    /**
     * The true initializer never decides anything, because onPostCreate overwrites it from the
     * intent, where a missing extra reads as false.
     */
    private var fidoReauthenticationEnabled: Boolean = true
    private var prompt = ""

    /**
     * The launch options are saved here, but onPostCreate still reads them from the intent, which
     * the system hands back unchanged when the activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SERVICE_URL_KEY, serviceUrl)
        outState.putBoolean(IS_HANDLE_ACTIVITY_RESULT_KEY, handleActivityResultEnabled)
        outState.putBoolean(FIDO_REAUTHENTICATION_ENABLED_KEY, fidoReauthenticationEnabled)
        outState.putString(PROMPT_KEY, prompt)
        outState.putBoolean(FIDO_PROMOTION_ENABLED_KEY, fidoPromotionEnabled)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(IssueRefreshTokenViewModel::class.java)
        // Only a success carrying true opens the promotion; false or any other state leaves the
        // screen as it is.
        viewModel!!.promotionStateLiveData.observe(this, EventObserver {
            if (it is LoadState.Success && it.data) {
                launchFidoPromotion()
            }
        })
        // Unlike the promotion observer, every state other than a success carrying true falls back
        // to web login, so a negative answer or a failed check still lets the user sign in.
        viewModel!!.fidoAvailableLiveData.observe(this, EventObserver {
            if (it is LoadState.Success && it.data) {
                hideLoading()
                launchFidoSign()
            } else {
                startRefreshTokenLogin()
            }
        })
        serviceUrl = intent.getStringExtra(SERVICE_URL_KEY)
        handleActivityResultEnabled = intent.getBooleanExtra(IS_HANDLE_ACTIVITY_RESULT_KEY, false)
        fidoReauthenticationEnabled = intent.getBooleanExtra(FIDO_REAUTHENTICATION_ENABLED_KEY, false)
        // A missing prompt becomes empty, matching the createIntent default.
        prompt = intent.getStringExtra(PROMPT_KEY) ?: ""
        fidoPromotionEnabled = intent.getBooleanExtra(FIDO_PROMOTION_ENABLED_KEY, false)

        // Example: with fidoReauthenticationEnabled true, a check is posted and its answer arrives
        // in the observer above; with false, web login starts at once without a check.
        if (fidoReauthenticationEnabled) {
            viewModel!!.mayVerifyForFidoAvailable(applicationContext)
        } else {
            startRefreshTokenLogin()
        }
    }

    override fun onLoginComplete() {
        super.onLoginComplete()
        // Example: fidoPromotionEnabled true with prompt "" skips the check; only the exact prompt
        // "login" asks the ViewModel.
        if (fidoPromotionEnabled && prompt == "login") {
            viewModel!!.shouldDisPlayFidoPromotion(applicationContext)
        }
    }

    override fun onLoginError(error: YJLoginException?) {
        handleError(error)
    }

    private fun launchFidoPromotion() {
        val intent = FidoPromotionActivity.createIntent(applicationContext, serviceUrl)
        fidoPromotionLauncher.launch(intent)
    }

    private fun launchFidoSign() {
        loginTypeDetail = FIDO
        // The answer comes back through fidoSignLauncher to handleLoginResult.
        val intent = FidoSignActivity.newIntent(applicationContext, serviceUrl, true, prompt)
        fidoSignLauncher.launch(intent)
    }

    /**
     * With handleActivityResultEnabled, the outcome goes back to the calling activity as
     * LoginResult.Success, and that call also finishes this one; otherwise the base class's
     * finishLoginInternal takes over.
     */
    private fun handleSuccess(serviceUrl: String?) {
        if (handleActivityResultEnabled) {
            LoginResult.sendSuccess(this, serviceUrl)
        } else {
            finishLoginInternal(true, true, serviceUrl)
        }
    }

    /**
     * Same split as handleSuccess, but the base-class path drops the error and calls
     * finishLogin(true, false).
     */
    private fun handleError(e: Throwable?) {
        if (handleActivityResultEnabled) {
            LoginResult.sendFailure(this, e)
        } else {
            finishLogin(true, false)
        }
    }

    /**
     * The launchers are created as property initializers because the Activity Result API requires
     * registration before the activity is started.
     */
    private val fidoPromotionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleFidoPromotionResult(resultCode = it.resultCode, data = it.data)
        }

    private fun handleFidoPromotionResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK with a non-null service_url extra counts; any other result is ignored
            // and this screen stays open.
            data?.getStringExtra("service_url")?.let {
                onAccountSelected(serviceUrl = it)
            }
        }
    }

    override fun onAccountSelected(serviceUrl: String?) {
        handleSuccess(serviceUrl)
    }

    override fun onCancel2() {
        // A cancel is still reported as a success, with no service URL.
        handleSuccess(serviceUrl = null)
    }

    private val fidoSignLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleLoginResult(data = it.data)
        }

    private fun handleLoginResult(data: Intent?) {
        val result = LoginResult.fromIntent(data)
        // Null covers a missing result intent, a missing extra or a payload of another type, and
        // it is handled like an unrecognised sign error.
        if (result == null) {
            FidoErrorDialogs.showSignErrorHelp(
                fragmentManager = supportFragmentManager,
                tag = logTag,
                requestCode = HELP_ERROR,
            )
            return
        }
        when (result) {
            is LoginResult.Success -> {
                handleSuccess(result.serviceUrl)
                return
            }
            is LoginResult.Failure -> {
                val exception = result.error
                // The first matching check wins and returns early. A Failure with any other
                // exception, or a FidoSignException that matches none of the checks, falls through
                // to the help dialog at the end.
                if (exception is FidoSignException) {
                    when {
                        exception.isKeyIdNotFound() -> {
                            // Moves to web login without showing a dialog.
                            startRefreshTokenLogin()
                            return
                        }
                        exception.isSignCancelError() -> {
                            // Closes the screen without sending any LoginResult.
                            finish()
                            return
                        }
                        exception.isSignTimeoutError() -> {
                            FidoErrorDialogs.showRetryError(
                                fragmentManager = supportFragmentManager,
                                tag = logTag,
                                requestCode = RETRY_ERROR,
                            )
                            return
                        }
                        exception.isLifecycleError() -> {
                            FidoErrorDialogs.showActivityNotRetainedError(
                                fragmentManager = supportFragmentManager,
                                tag = logTag,
                                requestCode = ACTIVITY_NOT_RETAINED_ERROR,
                            )
                            return
                        }
                    }
                }
            }
        }

        FidoErrorDialogs.showSignErrorHelp(
            fragmentManager = supportFragmentManager,
            tag = logTag,
            requestCode = HELP_ERROR,
        )
    }

    override fun getLoginType(): SSOLoginTypeDetail {
        return loginTypeDetail
    }

    /**
     * Creates a new AuthorizationFlow on each call and replaces any earlier one, so onKeyUp sees
     * the WebView of the latest login. The service URL is set as an extra parameter before
     * startLogin.
     */
    private fun startRefreshTokenLogin() {
        loginTypeDetail = REFRESH_TOKEN_LOGIN
        webLoginController = AuthorizationFlow(
            this,
            this,
            prompt,
            loginTypeDetail
        )
        webLoginController!!.run {
            setExtraParam(serviceUrl)
            startLogin()
        }
    }

    override fun onPositiveButtonClicked(errorDialogFragment: ErrorDialogFragment) {
        super.onPositiveButtonClicked(errorDialogFragment)
        // Request codes tie each button back to the dialog opened in handleLoginResult; a dialog
        // with any other code gets only the base-class handling.
        when (errorDialogFragment.errorDialogConfig.requestCode) {
            HELP_ERROR -> startRefreshTokenLogin()
            RETRY_ERROR -> finish()
            ACTIVITY_NOT_RETAINED_ERROR -> startRefreshTokenLogin()
        }
    }

    override fun onNegativeButtonClicked(errorDialogFragment: ErrorDialogFragment) {
        super.onNegativeButtonClicked(errorDialogFragment)
        when (errorDialogFragment.errorDialogConfig.requestCode) {
            HELP_ERROR -> {
                // The help page differs between tablets and other devices. This screen is finished
                // before the page is opened from it.
                val uri = if (ConnectivityUtil.isTablet(applicationContext)) {
                    "https://help.example/PccLogin/s/article/H000013518"
                } else {
                    "https://help.example/SccLogin/s/article/H000013518"
                }
                finish()
                openUrl(uri)
            }
        }
    }

    override fun onCancelled(errorDialogFragment: ErrorDialogFragment) {
        super.onCancelled(errorDialogFragment)
        // Dismissing any of the three dialogs ends the flow without a fallback login.
        when (errorDialogFragment.errorDialogConfig.requestCode) {
            HELP_ERROR -> finish()
            RETRY_ERROR -> finish()
            ACTIVITY_NOT_RETAINED_ERROR -> finish()
        }
    }

    private fun openUrl(uri: String) {
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(uri)).apply {
                // NEW_TASK with MULTIPLE_TASK opens the page in a task of its own, apart from this
                // screen, which is already finishing.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            }
        startActivity(intent)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        val webLoginController = this.webLoginController
        if (webLoginController != null) {
            val webView = webLoginController.webView
            // Back first walks the WebView history; when there is none, or no web login has
            // started, the key falls through to default handling.
            if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }
}
