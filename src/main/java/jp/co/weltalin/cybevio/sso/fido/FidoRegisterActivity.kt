/*
 * Drives FIDO credential registration on screen: it reads a target service URL and a result mode
 * from its launch intent, starts registration through FidoRegisterViewModel, and reacts to the
 * view model's streams. A pending intent from the view model is launched through the activity
 * result API, and its outcome goes back to the view model. An authorization URI from the view
 * model starts AuthorizationFlow. Every end state goes through onSuccess or handleFailure, which
 * either return a LoginResult to the caller or finish the login flow directly.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.LoginBaseActivity
import jp.co.weltalin.cybevio.sso.LoginResult
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail
import jp.co.weltalin.cybevio.sso.YJLoginException
import jp.EventObserver
import jp.LoadState
import logging.Logger
import app.login.sdk.AuthorizationFlow
import app.login.sdk.LoginDialogHelper
import webview.WebViewSettings

internal class FidoRegisterActivity : LoginBaseActivity() {

    companion object {
        private val TAG = FidoRegisterActivity::class.java.simpleName

        private const val EXTRA_SERVICE_URL = "service_url"
        private const val EXTRA_IS_HANDLE_ACTIVITY_RESULT = "is_handle_activity_result"

        /**
         * isHandleActivityResult selects whether outcomes are sent back as a LoginResult (true) or
         * completed through finishLogin (false).
         */
        internal fun createIntent(
            context: Context,
            serviceUrl: String?,
            isHandleActivityResult: Boolean
        ): Intent {
            return Intent(context, FidoRegisterActivity::class.java).apply {
                putExtra(EXTRA_SERVICE_URL, serviceUrl)
                putExtra(EXTRA_IS_HANDLE_ACTIVITY_RESULT, isHandleActivityResult)
            }
        }
    }

    private lateinit var viewModel: FidoRegisterViewModel

    private var progressIndicator: LoginDialogHelper? = null

    private var serviceUrl: String? = null

    private var isHandleActivityResult: Boolean = false

    private val loginManager = YJLoginManager.getInstance()

    /**
     * Set only below API level P when the activity is rebuilt from saved state; a registration
     * result arriving afterwards is then rejected as a lifecycle error instead of reaching the
     * view model.
     */
    private var isRecreated = false

    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which the activity result API requires.
     */
    private val credentialLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->

        onActivityResult(result)
    }

    private fun handleRegisterResult(resultCode: Int, data: Intent?) {
        Logger.debug(TAG, "The result was returned from FIDO API")
        // On the legacy path a recreated activity neither restarts nor resumes registration, so a
        // result arriving then is reported as LIFECYCLE_ERROR.
        if (isRecreated) {
            FidoRegisterException(FidoRegisterError.LIFECYCLE_ERROR).let {
                Logger.error(TAG, it.message)
                handleFailure(it)
            }
        } else {
            viewModel.onRegisterResult(
                clientId = loginManager.getClientId()!!,
                userAgent = WebViewSettings.getUserAgent(applicationContext),
                resultCode = resultCode,
                data = data
            )
        }
    }

    private fun onActivityResult(result: ActivityResult) {
        handleRegisterResult(result.resultCode, result.data)
    }

    private fun launchCredentialIntent(intent: PendingIntent) {
        credentialLauncher.launch(
            IntentSenderRequest.Builder(intent).build()
        )
    }

    private fun handleFailure(e: Throwable?) {

        // An invalid-state error resets the stored FIDO log times to 0, as account selection and
        // cancellation below also do.
        if (e is FidoRegisterException && e.isInvalidState) {
            FidoUtil.updateFidoLogTimes(applicationContext, 0)
        }

        // The Throwable is passed on only in the LoginResult case; otherwise the login is finished
        // with finishLogin(true, false).
        if (isHandleActivityResult) {
            LoginResult.sendFailure(this, e)
        } else {
            finishLogin(true, false)
        }
    }

    private fun onSuccess(serviceUrl: String?) {
        if (isHandleActivityResult) {
            LoginResult.sendSuccess(this, serviceUrl)
        } else {
            finishLoginInternal(true, true, serviceUrl)
        }
    }

    override fun onAccountSelected(serviceUrl: String?) {
        progressIndicator?.dismiss()
        FidoUtil.updateFidoLogTimes(applicationContext, 0)
        onSuccess(serviceUrl)
    }

    override fun sendLoadingMessage() {
        progressIndicator?.show()
    }

    /**
     * Cancellation is still reported as success, with a null service URL.
     */
    override fun onCancel2() {
        progressIndicator?.dismiss()
        FidoUtil.updateFidoLogTimes(applicationContext, 0)
        onSuccess(null)
    }

    override fun onLoginError(e: YJLoginException?) {
        progressIndicator?.dismiss()
        handleFailure(e)
    }

    override fun getLoginType(): SSOLoginTypeDetail {
        return SSOLoginTypeDetail.FIDO
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[FidoRegisterViewModel::class.java]

        progressIndicator = LoginDialogHelper(this, TAG)
        serviceUrl = intent.getStringExtra(EXTRA_SERVICE_URL)
        isHandleActivityResult = intent.getBooleanExtra(EXTRA_IS_HANDLE_ACTIVITY_RESULT, false)

        // Loading shows the progress dialog; success hides it and hands the pending intent to the
        // credential launcher, whose result comes back through handleRegisterResult.
        viewModel.pendingIntent.observe(this, EventObserver<LoadState<PendingIntent>> {
            if (it is LoadState.Loading) {
                progressIndicator?.show()
            } else if (it is LoadState.Success) {
                progressIndicator?.dismiss()
                launchCredentialIntent(it.data)
            } else if (it is LoadState.Failure) {
                Logger.error(TAG, it.error.message)
                progressIndicator?.dismiss()
                handleFailure(it.error)
            }
        })

        viewModel.authorizationUri.observe(this, EventObserver<LoadState<Uri>> {
            if (it is LoadState.Loading) {
                progressIndicator?.show()
            } else if (it is LoadState.Success) {
                // Starts authorization with the received URI, passing "none" and the FIDO login
                // type; the dialog stays showing here and is dismissed in onAccountSelected,
                // onCancel2 and onLoginError.
                AuthorizationFlow(this, this, "none", getLoginType()).startAuthorization(it.data)
            } else if (it is LoadState.Failure) {
                Logger.error(TAG, it.error.message)
                progressIndicator?.dismiss()
                handleFailure(it.error)
            }
        })

        // The progress dialog is hidden while the credential is being created and shown again once
        // creation stops.
        viewModel.isCreatingCredential.observe(this) { isCreatingCredential ->
            if (isCreatingCredential) {
                progressIndicator?.dismiss()
            } else {
                progressIndicator?.show()
            }
        }

        // Below API level P, registerLegacy runs only on a fresh start and recreation just sets
        // isRecreated; from P on, a fresh start calls register and recreation calls resume on the
        // retained view model.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (savedInstanceState == null) {
                viewModel.registerLegacy(
                    context = applicationContext,
                    refreshToken = loginManager.getRefreshToken(this),
                    userAgent = WebViewSettings.getUserAgent(this),
                    clientId = loginManager.getClientId()!!,
                    serviceUrl = serviceUrl
                )
            } else {
                isRecreated = true
            }
        } else {
            if (savedInstanceState == null) {
                viewModel.register(
                    lifecycleOwner = this,
                    refreshToken = loginManager.getRefreshToken(this),
                    userAgent = WebViewSettings.getUserAgent(this),
                    clientId = loginManager.getClientId()!!,
                    serviceUrl = serviceUrl,
                    sdkVersionName = "${YJLoginManager.getVersion()}a"
                )
            } else {
                viewModel.resume()
            }
        }
    }
}
