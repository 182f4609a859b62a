/*
 * Runs an account switch for the ID taken from the launching Intent and reports the outcome
 * through the login manager's notification callback. onCreate subscribes to the view model's
 * result events before it starts the switch. Loading shows a progress dialog, while Success and
 * Failure dismiss that dialog, notify the manager and finish the activity. The switch starts only
 * on first creation, so after recreation the activity just observes the surviving view model.
 */
package jp.co.weltalin.cybevio.sso

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import jp.EventObserver
import jp.LoadState
import jp.co.weltalin.cybevio.YJLoginManager
import app.login.sdk.ProgressDialogFragment
import app.login.sdk.SwitchAccountViewModel
import jp.co.weltalin.cybevio.core.util.CybeVioLogger

class SwitchAccountActivity : AppCompatActivity() {
    private val loginManager: YJLoginManager =  YJLoginManager.getInstance()
    private lateinit var viewModel: SwitchAccountViewModel
    private var dialogFragment: ProgressDialogFragment? = null

    companion object {
        private const val EXTRA_YID = "EXTRA_YID"
        fun createIntent(context: Context, yid: String): Intent {
            return Intent(context, SwitchAccountActivity::class.java)
            .apply {
                putExtra(EXTRA_YID, yid)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(SwitchAccountViewModel::class.java)
        viewModel.result.observe(this, EventObserver {
            when (it) {
                is LoadState.Loading -> {
                    dialogFragment = ProgressDialogFragment.newInstance().apply {
                        arguments = Bundle()
                            .apply { putString("Message", "通信中...") }
                    }

                    supportFragmentManager.beginTransaction().run {
                        // The dialog is committed with state loss allowed, so a Loading event that
                        // arrives after onSaveInstanceState does not throw.
                        add(dialogFragment!!, "jp.co.weltalin.cybevio.sso.SwitchAccountActivity.dialog")
                        commitAllowingStateLoss()
                    }
                }

                is LoadState.Success -> {
                    dialogFragment?.dismissAllowingStateLoss()
                    // When the manager has no notification set, no callback is made, but the
                    // activity still finishes.
                    loginManager.notification?.onSwitchSuccess()
                    finish()
                }

                is LoadState.Failure -> {
                    dialogFragment?.dismissAllowingStateLoss()
                    val error = it.error
                    CybeVioLogger.log("SwitchAccountActivity", error.message)

                    // Only a SwitchAccountException carries a SwitchAccountError, so any other
                    // failure is just logged and closes the activity without a failure callback.
                    if (error is SwitchAccountException) {
                        loginManager.notification?.onSwitchFailure(error.error)
                    }

                    finish()
                }
            }
        })

        // This is skipped on recreation, so the switch request is not sent a second time.
        if (savedInstanceState == null) {
            // If the extra is missing, yid is null and is passed on unchanged.
            val yid = intent.getStringExtra(EXTRA_YID)
            viewModel.switchAccount(yid)
        }
    }
}
