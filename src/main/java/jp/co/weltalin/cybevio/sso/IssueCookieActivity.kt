/*
 * Runs a cookie issue through CookieIssueViewModel and reports the outcome through
 * YJLoginManager.notification, then finishes. onCreate subscribes to viewModel.result. Loading
 * adds a progress dialog. Success and Failure dismiss that dialog, notify, and call finish(). The
 * request starts only on first creation, so a recreated activity reuses the view model's pending
 * work instead of issuing again.
 */
package jp.co.weltalin.cybevio.sso

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import jp.EventObserver
import jp.LoadState
import jp.co.weltalin.cybevio.YJLoginManager
import logging.Logger
import app.login.sdk.CookieIssueViewModel
import app.login.sdk.ProgressDialogFragment

internal class IssueCookieActivity : AppCompatActivity() {

    private val yJLoginManager: YJLoginManager = YJLoginManager.getInstance()

    /**
     * ViewModelProvider scopes the view model to this activity, so it outlives
     * configuration-change recreation.
     */
    private val viewModel: CookieIssueViewModel by lazy {
        ViewModelProvider(this).get(CookieIssueViewModel::class.java)
    }

    /**
     * Null until a Loading state arrives; the later dismiss calls use ?. so they do nothing
     * without it.
     */
    private var dialog: ProgressDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.result.observe(this, EventObserver { loadState ->
            when (loadState) {
                is LoadState.Loading -> {
                    dialog = ProgressDialogFragment.newInstance().apply {
                        arguments = Bundle().apply {
                            putString("Message", "通信中...")
                        }
                    }
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    // The fixed tag names the progress dialog in the fragment manager.
                    fragmentTransaction.add(dialog!!, "jp.co.weltalin.cybevio.sso.IssueCookieActivity.dialog")
                    fragmentTransaction.commitAllowingStateLoss()
                }
                is LoadState.Success -> {
                    dialog?.dismissAllowingStateLoss()
                    // Skipped when no notification listener is set.
                    yJLoginManager.notification?.onIssueCookieSuccess()
                    finish()
                }
                is LoadState.Failure -> {
                    dialog?.dismissAllowingStateLoss()
                    val throwable = loadState.error
                    Logger.log(TAG, throwable.message)
                    // Only cookie issuing errors are reported to the listener
                    if (throwable is IssueCookieException) {
                        yJLoginManager.notification?.onIssueCookieFailure(throwable.error)
                    }
                    // Every failure finishes the activity, whether or not it was reported.
                    finish()
                }
            }
        })
        // savedInstanceState is null only on first creation, which keeps a recreation from
        // starting a second request.
        if (savedInstanceState == null) {
            viewModel.issueCookie()
        }
    }

    companion object {
        private const val TAG = "IssueCookieActivity"
    }
}
