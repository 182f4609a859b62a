/*
 * Picks, once per fragment instance, which migration screen comes next: revival of one account, an
 * error screen listing accounts without tokens, or the general migration screen. onStart shows a
 * progress dialog and logs the migration start on the config's first run. It then launches a
 * coroutine that asks the view model which case applies and navigates there. onStop dismisses the
 * dialog that showPermissionDialog stored.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.mail.AccountConfigHolder
import app.dialog.DialogHelper
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.model.Account
import migration.MigrationLogger
import app.util.FragmentUtils

class MigrationInitializationFragment : Fragment() {
    /**
     * Set on the first onStart so that later starts do not repeat the dialog, the logging or the
     * navigation.
     */
    private var started = false
    private val viewModelLazy = viewModels<MigrationInitializationViewModel>()
    /** The progress dialog: shown as a plain dialog, no fragment holds it, so onStop closes it through this. */
    private var progressDialog: Dialog? = null

    private fun showPermissionDialog() {
        // When a fragment tagged "1022" already exists, no dialog is created and progressDialog
        // keeps its previous value.
        if (FragmentUtils.hasFragment(activity, "1022")) return
        val bundle = Bundle().apply {
            putInt("dialog:args:customview", R.layout.dialog_permission_requesting_progress)
            putInt("dialog:args:message", R.string.dialog_progress_migration)
        }
        // Stored so that cancelPermissionRequest can close it later.
        progressDialog = DialogHelper.createCustomDialog(null, activity, bundle, null).apply { show() }
    }

    private fun cancelPermissionRequest() {
        // Does nothing when no dialog was ever shown.
        progressDialog?.dismiss()
    }

    private val viewModel: MigrationInitializationViewModel
        get() = viewModelLazy.value

    private fun openAccountMigration(account: Account) {
        val direction = MigrationFragmentDirections.toAccountRevival(account)
        findNavController().navigate(direction)
    }

    private fun openAccountIdsMigration(accountIds: List<String>) {
        val direction = MigrationFragmentDirections.toNoIdTokenError(accountIds.toTypedArray())
        findNavController().navigate(direction)
    }

    private fun navigateToNextScreen() {
        findNavController().navigate(R.id.action_migrationInitializationFragment_to_migrationFragment)
    }

    override fun onStart() {
        super.onStart()
        // The migration check runs only once per fragment instance
        if (started) return
        started = true
        viewModel.markSnapshotSaved()
        showPermissionDialog()
        val globalConfig = AccountConfigHolder.instance.getConfig()
        // The flag is cleared right after logging, so later checks of this config skip the start
        // log.
        if (globalConfig.isFirstCybevioMigrationExecution) {
            if (MigrationLogger.isSingleAccount) {
                MigrationLogger.logSingleAccountMigrationStarted()
            } else {
                MigrationLogger.logMultiAccountMigrationStarted()
            }
            globalConfig.isFirstCybevioMigrationExecution = false
        }
        // launchWhenStarted suspends the block while the fragment is below STARTED, so navigation
        // only runs while it is started.
        lifecycleScope.launchWhenStarted {
            // Revival is checked before deletion, and only the first awaited account id is
            // revived; first() throws on an empty list.
            if (viewModel.neededAccountRevival()) {
                val accountIdList = viewModel.accountsFlow.await()
                val accountId = accountIdList.first()
                openAccountMigration(Account(accountId))
            } else {
                if (viewModel.neededAccountDeletion()) {
                    val accountIdList = viewModel.accountsFlow.await()
                    // The three log cases are checked in order: single account, then all accounts
                    // lacking tokens, otherwise some tokens exist.
                    if (MigrationLogger.isSingleAccount) {
                        MigrationLogger.logSingleAccountTokenMissing()
                    } else if (MigrationLogger.isAllNoIdTokenAccounts(accountIdList)) {
                        MigrationLogger.logAllAccountTokensMissing()
                    } else {
                        MigrationLogger.logSomeAccountTokensExist()
                    }
                    openAccountIdsMigration(accountIdList)
                } else {
                    // Reached when neither revival nor deletion is needed, so the general
                    // migration screen follows.
                    if (MigrationLogger.isSingleAccount) {
                        MigrationLogger.logSingleAccountTokenExists()
                    } else {
                        MigrationLogger.logSomeAccountTokensExist()
                    }
                    navigateToNextScreen()
                }
            }
        }
    }

    override fun onStop() {
        // Because started stays true, a dialog closed here is not shown again on the next start.
        cancelPermissionRequest()
        super.onStop()
    }
}
