/*
 * Hosts the FIDO registration promotion: it shows the promotion fragment first, then swaps in the
 * completion fragment once registration succeeds. Results from FidoRegisterActivity come back
 * through fidoRegisterLauncher and are sorted by handleLoginResult. A session error sends the user
 * through IssueRefreshTokenActivity with a forced login prompt, and a successful return relaunches
 * registration. An invalid-state error instead asks the view model for a service URL, and that
 * event also ends in the completion fragment or an error dialog.
 */
package jp.co.weltalin.cybevio.sso.fido

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import jp.EventObserver
import jp.LoadState
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sdk.R
import jp.co.weltalin.cybevio.sso.IssueRefreshTokenActivity
import jp.co.weltalin.cybevio.sso.LoginResult
import jp.co.weltalin.cybevio.core.util.TimeSource
import vp.StateGenerator
import webview.WebViewSettings

class FidoPromotionActivity : AppCompatActivity(R.layout.appsso_fido_promotion) {

    /**
     * Only the promotion fragment receives this field; the later launches read the Intent extra
     * again directly.
     */
    private var serviceUrl: String? = null
    /**
     * Both are set in onPostCreate, and the error handlers dereference them with !!, so those
     * handlers must not run before it.
     */
    private var viewModel: FidoPromotionViewModel? = null
    private var loginManager: YJLoginManager? = null

    /**
     * Unlike issueTokenLauncher, this ignores the result code, and handleLoginResult decides from
     * the returned data alone.
     */
    val fidoRegisterLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        handleLoginResult(it.data)
    }

    /**
     * Launched only for session errors; its result decides whether registration is tried again.
     */
    private val issueTokenLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleFidoRegisterResult(it.resultCode, it.data)
        }

    private fun handleFidoRegisterResult(resultCode: Int, data: Intent?) {
        // A non-OK result ends the flow with no dialog.
        if (resultCode != Activity.RESULT_OK) return

        val result = LoginResult.fromIntent(data)

        when {
            result == null -> {
                FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
            }
            result is LoginResult.Success -> {
                // This branch is reached only after the re-login for a session error succeeds, so
                // registration is relaunched with reauthentication and its result returns to
                // handleLoginResult.
                val reauthenticate = true
                fidoRegisterLauncher.launch(
                    FidoRegisterActivity.createIntent(
                        applicationContext, intent.getStringExtra("service_url"), reauthenticate
                    )
                )
            }
            result is LoginResult.Failure -> {
                FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
            }
        }
    }

    companion object {
        /**
         * The literal "service_url" read in handleFidoRegisterResult must match this key.
         */
        private const val EXTRA_SERVICE_URL = "service_url"
        private val TAG = FidoPromotionActivity::class.java.simpleName

        fun createIntent(context: Context, serviceUrl: String?): Intent =
            Intent(context, FidoPromotionActivity::class.java).apply {
                putExtra(EXTRA_SERVICE_URL, serviceUrl)
            }
    }

    /**
     * Runs on every onPostCreate; log times are updated and the promotion fragment is shown only on
     * first creation, not on recreation.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        serviceUrl = intent.getStringExtra(EXTRA_SERVICE_URL)
        loginManager = YJLoginManager.getInstance()
        viewModel = ViewModelProvider(this).get(FidoPromotionViewModel::class.java)
        // The observer is registered again on every recreation, so a fetch started earlier can
        // still reach the new activity. Success shows the completion fragment, Failure shows the
        // register error, and any other state is ignored.
        viewModel!!.serviceUrl.observe(this, EventObserver {
            when(it){
                is LoadState.Success -> {
                    showLoginFragment(it.data)
                }
                is LoadState.Failure -> {
                    FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
                }
                else -> {}
            }
        })

        if (savedInstanceState == null) {
            FidoUtil.updateFidoLogTimes(applicationContext, lastPromotionTime = TimeSource.now())

            showPromotionFragment(serviceUrl)
        }
    }

    private fun showPromotionFragment(serviceUrl: String?) {
        supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.container, FidoPromotionFragment.newInstance(serviceUrl))
            .commit()
    }

    /**
     * Replace, with no back-stack entry, means the completion fragment takes the promotion
     * fragment's place in the container instead of stacking on top of it.
     */
    private fun showLoginFragment(serviceUrl: String?) {
        supportFragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.container, FidoPromotionCompleteFragment.newInstance(serviceUrl))
            .commit()
    }

    private fun handleLoginResult(data: Intent?) {
        val result = LoginResult.fromIntent(data)

        when {
            result == null -> {
                FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
            }
            result is LoginResult.Success -> {
                showLoginFragment(result.serviceUrl)
            }
            result is LoginResult.Failure -> {
                val error = result.error
                if (error is FidoRegisterException) {
                    handleFidoRegisterError(error)
                } else {
                    FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
                }
            }
        }
    }

    /**
     * Branches are tested in order, so an error with several flags set takes the first one that
     * matches; cancellation shows nothing.
     */
    private fun handleFidoRegisterError(error: FidoRegisterException) {
        when {
            error.isInvalidState -> {
                // Without a session, the invalid-state case does nothing.
                error.session?.let {
                    val state = StateGenerator.getState()
                    // customUriScheme!! throws when it is unset; the outcome comes back through
                    // the serviceUrl observer.
                    viewModel!!.fetchServiceUrl(
                        it,
                        state,
                        loginManager!!.customUriScheme!!,
                        WebViewSettings.getSettings(this)
                    )
                }
            }
            error.isSessionError -> {
                val reauthenticate = false
                // The prompt is forced to "login", and a successful return relaunches registration
                // through handleFidoRegisterResult.
                issueTokenLauncher.launch(
                    IssueRefreshTokenActivity.createIntent(
                        applicationContext, intent.getStringExtra(
                            EXTRA_SERVICE_URL
                        ), true, reauthenticate, "login"
                    )
                )
            }
            error.isCancelError -> {
                // nop
            }
            error.isLimitOver -> {
                FidoErrorDialogs.showDeviceLimitError(supportFragmentManager, TAG, 200)
            }
            error.isNotAvailable -> {
                FidoErrorDialogs.showBiometricSetupError(supportFragmentManager, TAG, 201)
            }
            error.isTimeout -> {
                FidoErrorDialogs.showRetryError(supportFragmentManager, TAG, 202)
            }
            error.isLifecycleError -> {
                FidoErrorDialogs.showActivityNotRetainedError(supportFragmentManager, TAG, 203)
            }
            else -> {
                // Any other FidoRegisterException falls back to the generic register error.
                FidoErrorDialogs.showRegisterError(supportFragmentManager, TAG, 200)
            }
        }
    }
}
