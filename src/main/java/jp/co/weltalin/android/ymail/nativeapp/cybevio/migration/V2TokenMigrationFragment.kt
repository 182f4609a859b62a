/*
 * Screen that drives the token migration by reacting to the view model's state. Stopped starts
 * execute when accounts are pending and otherwise goes to the finished screen. Running shows the
 * failure dialog. Finished either offers a picker of the still-pending accounts or goes to the
 * finished screen. The picker's result comes back through onActivityResult by target fragment and
 * request code: an OK result runs execute again, and any other result navigates to the logout
 * destination with the pending ids.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.dialog.DialogHelper
import app.dialogs.AccountListDialogFragment2
import jp.co.weltalin.android.ymail.nativeapp.R
import app.util.FragmentUtils

class V2TokenMigrationFragment : Fragment() {

    companion object {
        private const val TAG_ACCOUNT_PICKER = "-131"                       // Dialog タグ
    }

    /**
     * onActivityResult matches on this code to recognise the picker's result.
     */
    private val REQUEST_CODE_ACCOUNT_SELECTION = 1
    private val viewModel: TokenMigrationViewModel by viewModels()

    private fun showErrorDialog() {
        // 同じダイアログが表示済みなら何もしない
        if (FragmentUtils.hasFragment(activity, "1022")) {
            return
        }
        val dialogArgs = Bundle()
        dialogArgs.putInt("dialog:args:customview", R.layout.dialog_alertview)
        dialogArgs.putInt("dialog:args:message", R.string.msg_response_failure)
        DialogHelper.createCustomDialog(null, activity, dialogArgs, null).show()
    }


    private fun popToPrevious() {
        // Nothing is left to migrate: the migration ends on its finished screen.
        findNavController().navigate(R.id.action_migrationFragment_to_migrationFinishedFragment)
    }

    private fun navigateWithArgs(accounts: List<String>) {
        // Pending ids are passed to the logout destination as a string array argument.
        val action = LogoutNavigationDirections.toLogoutAction(accounts.toTypedArray())
        findNavController().navigate(action)
    }

    private fun showAccountPicker(accounts: List<String>) {
        // Keeps a second picker from stacking when the Finished branch fires again, for example
        // after the view is recreated.
        if (FragmentUtils.hasFragment(activity, TAG_ACCOUNT_PICKER)) {
            return
        }
        val dialog = AccountListDialogFragment2()
        val args = Bundle()
        args.putStringArray("list", accounts.toTypedArray())
        dialog.arguments = args
        // Makes this fragment the picker's target, so the picker can report back to
        // onActivityResult under REQUEST_CODE_ACCOUNT_SELECTION.
        dialog.setTargetFragment(this, REQUEST_CODE_ACCOUNT_SELECTION)
        // The guard at the top of this method looks for this tag.
        dialog.show(parentFragmentManager, TAG_ACCOUNT_PICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_ACCOUNT_SELECTION) {
            if (resultCode == Activity.RESULT_OK) {
                // The state then moves through Running to Finished again, so the picker reappears
                // if accounts are still pending.
                viewModel.execute()
            } else {
                // Any result other than OK, including a cancel, hands the remaining accounts to
                // logout.
                navigateWithArgs(viewModel.getPendingAccounts())
            }

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_v2tokenmigration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to the view's lifecycle, so a recreated view receives the current state again and
        // the matching branch runs once more.
        viewModel.stateLive.observe(viewLifecycleOwner) {
            when (it) {
                TokenMigrationViewModel.Companion.MigrationState.Stopped -> {
                    // Both Stopped branches rely on a fresh query of the store rather than a
                    // stored result.
                    if (viewModel.hasPendingAccounts()) {
                        viewModel.execute()
                    } else {
                        popToPrevious()
                    }
                }
                TokenMigrationViewModel.Companion.MigrationState.Running -> {
                    // The dialog is shown each time Running is delivered while a migration is
                    // underway.
                    showErrorDialog()
                }
                TokenMigrationViewModel.Companion.MigrationState.Finished -> {
                    if (viewModel.hasPendingAccounts()) {
                        // 「まだ残ってるよ」ダイアログ
                        showAccountPicker(viewModel.getPendingAccounts())
                    } else {
                        popToPrevious()
                    }
                }
            }
        }
    }

}
