/*
 * Runs a FIDO sign-in. On first creation it asks FidoSignViewModel for a pending intent, built
 * from the stored refresh token, user agent, client id and service URL, and launches it under a
 * fixed request code. The returned result goes back to the view model's sign step. The view model
 * reports through two LiveData streams: one yields the pending intent to launch, the other a URI
 * that is handed to an AuthorizationFlow. Each outcome ends one of two ways, chosen by the
 * handleActivityResult flag: a LoginResult success or failure, or the base class finishLogin
 * methods.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.ErrorDialogFragment
import jp.co.weltalin.cybevio.sso.LoginBaseActivity
import jp.co.weltalin.cybevio.sso.LoginResult
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.YJLoginException
import jp.EventObserver
import jp.LoadState
import app.login.sdk.AuthorizationFlow
import app.login.sdk.LoginDialogHelper
import jp.co.weltalin.cybevio.core.util.CybeVioLogger
import jp.co.weltalin.cybevio.core.util.TimeSource
import webview.WebViewSettings

class FidoSignActivity : LoginBaseActivity(), ErrorDialogFragment.ErrorDialogListener {
    private lateinit var viewModel: FidoSignViewModel
    private var progress: LoginDialogHelper? = null
    private var serviceUrl: String? = null
    private var handleActivityResult = false
    /**
     * Set only when onCreate runs with saved state; handleFidoResult then rejects any FIDO result
     * with LIFECYCLE_ERROR instead of signing it.
     */
    private var restored = false
    private val loginManager = YJLoginManager.getInstance()
    private var prompt = "login"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the same view model instance across configuration changes, so
        // its LiveData keeps its state when the activity is recreated.
        viewModel = ViewModelProvider(this)[FidoSignViewModel::class.java]
        progress = LoginDialogHelper(this, TAG)
        serviceUrl = intent.getStringExtra(EXTRA_SERVICE_URL)
        handleActivityResult = intent.getBooleanExtra(EXTRA_IS_HANDLE_ACTIVITY_RESULT, false)
        // These values come from the launching intent on every creation, including recreation.
        // Missing extras give a null serviceUrl, false for handleActivityResult and "login" for
        // prompt.
        prompt = intent.getStringExtra(EXTRA_PROMPT) ?: "login"

        // Loading shows the progress dialog. Success hides it and launches the pending intent.
        // Failure logs the error, hides the dialog and routes the error through handleError.
        viewModel.pendingIntentLiveData.observe(
            this,
            EventObserver { state ->
                when (state) {
                    is LoadState.Loading -> {
                        progress?.show()
                    }
                    is LoadState.Success -> {
                        progress?.dismiss()
                        startPendingIntent(state.data)
                    }
                    is LoadState.Failure -> {
                        CybeVioLogger.error(TAG, state.error.message)
                        progress?.dismiss()
                        handleError(state.error)
                    }
                }
            },
        )
        // On Success the dialog stays shown while the URI goes to AuthorizationFlow; it is
        // dismissed later in onCancel2, onAccountSelected or onLoginError.
        viewModel.uriLiveData.observe(
            this,
            EventObserver { state ->
                when (state) {
                    is LoadState.Loading -> {
                        progress?.show()
                    }
                    is LoadState.Success -> {
                        handleUriResult(state.data)
                    }
                    is LoadState.Failure -> {
                        CybeVioLogger.error(TAG, state.error.message)
                        progress?.dismiss()
                        handleError(state.error)
                    }
                }
            },
        )

        // Only a fresh start requests the pending intent; the !! on clientId throws
        // NullPointerException if the login manager holds no client id.
        if (savedInstanceState == null) {
            val refreshToken = loginManager.getRefreshToken(applicationContext)
            val userAgent: String =
                WebViewSettings.getUserAgent(applicationContext)
            val clientId = loginManager.clientId!!
            viewModel.getSignPendingIntent(
                applicationContext,
                refreshToken,
                userAgent,
                clientId,
                serviceUrl,
            )
        } else {
            // On recreation no new request is made. Any FIDO result that arrives later is turned
            // into a lifecycle error, and finishActivity asks the system to close the activity
            // started for that request code.
            restored = true
            finishActivity(REQUEST_CODE_FIDO_SIGN_OPERATION)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when (requestCode) {
            // Only results for request code 100 reach the sign step; every other code goes to the
            // base class.
            REQUEST_CODE_FIDO_SIGN_OPERATION -> handleFidoResult(resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        with(outState) {
            putString(EXTRA_SERVICE_URL, serviceUrl)
            putBoolean(EXTRA_IS_HANDLE_ACTIVITY_RESULT, handleActivityResult)
            putString(EXTRA_PROMPT, prompt)
        }
    }

    private fun handleFidoResult(
        resultCode: Int,
        data: Intent?,
    ) {
        CybeVioLogger.debug(TAG, "The result was returned from FIDO API")
        // For example, after a rotation during the FIDO prompt, the result reaches the new
        // instance with restored set, and it fails rather than signing.
        if (restored) {
            val throwable = FidoSignException(FidoSignError.LIFECYCLE_ERROR)
            CybeVioLogger.error(TAG, throwable.message)
            handleError(throwable)
            return
        }
        val clientId = loginManager.clientId!!
        // Signing reads the user agent again and has the same non-null clientId precondition as
        // onCreate.
        viewModel.sign(clientId, WebViewSettings.getUserAgent(applicationContext), resultCode, data)
    }

    override fun getLoginType(): SSOLoginTypeDetail {
        return SSOLoginTypeDetail.FIDO
    }

    override fun sendLoadingMessage() {
        progress?.show()
    }

    /**
     * Cancelling resets the FIDO log time to 0 and finishes with no service URL.
     */
    override fun onCancel2() {
        progress?.dismiss()
        FidoUtil.updateFidoLogTimes(applicationContext, 0L)
        finishWithServiceUrl(null)
    }

    /**
     * Picking an account also resets the FIDO log time to 0, then finishes with the chosen service
     * URL.
     */
    override fun onAccountSelected(selectedServiceUrl: String?) {
        progress?.dismiss()
        FidoUtil.updateFidoLogTimes(applicationContext, 0L)
        finishWithServiceUrl(selectedServiceUrl)
    }

    override fun onLoginError(e: YJLoginException?) {
        progress?.dismiss()
        handleError(e)
    }

    private fun handleUriResult(uri: Uri) {
        AuthorizationFlow(this, this, "none", getLoginType()).startAuthorization(uri)
    }

    private fun handleError(error: Throwable?) {
        // Only SIGN_NOT_ALLOWED_ERROR stamps the current time; the cancel and account paths stamp
        // 0L, and other errors leave the value unchanged.
        if (error is FidoSignException && error.isSignNotAllowedError()) {
            FidoUtil.updateFidoLogTimes(
                applicationContext,
                TimeSource.now(),
            )
        }
        // With handleActivityResult set, the failure goes to LoginResult; otherwise
        // finishLogin(true, false) ends the login.
        if (handleActivityResult) {
            LoginResult.sendFailure(this, error)
        } else {
            finishLogin(true, false)
        }
    }

    private fun finishWithServiceUrl(serviceUrl: String?) {
        // Success takes the same two routes as failure, with finishLoginInternal(true, true,
        // serviceUrl) as the non-result path.
        if (handleActivityResult) {
            LoginResult.sendSuccess(this, serviceUrl)
        } else {
            finishLoginInternal(true, true, serviceUrl)
        }
    }

    private fun startPendingIntent(intent: PendingIntent) {
        // The result returns to onActivityResult with request code 100; no fill-in intent and zero
        // flags are passed.
        startIntentSenderForResult(
            intent.intentSender,
            REQUEST_CODE_FIDO_SIGN_OPERATION,
            null,
            0,
            0,
            0,
        )
    }

    companion object {
        private const val REQUEST_CODE_FIDO_SIGN_OPERATION = 100
        private const val EXTRA_SERVICE_URL = "service_url"
        private const val EXTRA_IS_HANDLE_ACTIVITY_RESULT =
            "is_handle_activity_result"
        private const val EXTRA_PROMPT = "prompt"

        /**
         * Callers that pass only context and serviceUrl get handleActivityResult false and prompt
         * "login".
         */
        fun newIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean = false,
            prompt: String = "login",
        ): Intent {
            return Intent(context, FidoSignActivity::class.java).apply {
                putExtra(EXTRA_SERVICE_URL, serviceUrl)
                putExtra(EXTRA_IS_HANDLE_ACTIVITY_RESULT, isHandleActivityResult)
                putExtra(EXTRA_PROMPT, prompt)
            }
        }

        private val TAG = FidoSignActivity::class.java.simpleName
    }
}
