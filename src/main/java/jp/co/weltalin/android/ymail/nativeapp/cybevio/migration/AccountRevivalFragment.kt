/*
 * On first creation, removes the account passed in the navigation arguments, logs a zero-tap
 * sign-in when MigrationLogger reports a single account, and launches the login intent with
 * request code 100. Whatever result comes back, it moves to the migration-finished screen. The
 * isRestored flag set in onCreate gates the coroutine registered in init, so a recreated fragment
 * does not repeat removal and login.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.model.Account
import migration.MigrationLogger

class AccountRevivalFragment : Fragment() {

    private val viewModel: AccountRevivalViewModel by viewModels()

    /**
     * Lazy because navigation arguments can only be read once the fragment's arguments are set.
     */
    private val account: Account by lazy {
        navArgs<AccountRevivalFragmentArgs>().value.account
    }

    private var isRestored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRestored = savedInstanceState != null
    }

    init {
        // launchWhenCreated waits until the CREATED state, which comes after onCreate has assigned
        // isRestored, so the check below sees the real value.
        lifecycleScope.launchWhenCreated {
            // A restored instance has already removed the account and started login.
            if (isRestored) return@launchWhenCreated
            viewModel.removeAccount(account)
            if (MigrationLogger.isSingleAccount) {
                MigrationLogger.logZeroTapSignInExecuted()
            }
            val intent = viewModel.getLoginIntent()
            startActivityForResult(intent, 100)
        }
    }

    /**
     * requestCode and resultCode are ignored, so a canceled login navigates the same way as a
     * successful one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findNavController().navigate(R.id.action_accountRevivalFragment_to_migrationFinishedFragment)
    }
}
