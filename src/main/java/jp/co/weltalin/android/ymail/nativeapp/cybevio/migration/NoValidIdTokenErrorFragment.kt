/*
 * Shows the error screen for accounts that have no valid ID token and drives it from the view
 * model's migration state. The observer turns Stopped into an account-select dialog listing the
 * accounts from the navigation arguments. Running turns into an error dialog, and Finished
 * navigates on to the processing-migration destination. The dialog's positive button calls the
 * view model's execute with those same accounts. The negative button finishes the activity.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import app.accounts.AccountDialogFragment
import app.alerts.DialogCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.dialog.DialogHelper
import jp.co.weltalin.android.ymail.R
import app.util.FragmentUtils

class NoValidIdTokenErrorFragment : Fragment(), DialogCallback {

    private val navArgs: NoValidIdTokenErrorFragmentArgs by navArgs()
    /**
     * Lazily copied from the navigation argument array, so the dialog shows the same list that
     * execute receives.
     */
    private val accountIds: List<String> by lazy { navArgs.noIdTokenAccounts.toList() }
    private val viewModel: IdTokenViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_no_valid_idtoken_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so a new view observes again and may get the current state
        // again. The tag checks in both dialog methods keep that from stacking a second dialog.
        viewModel.mutableState.observe(viewLifecycleOwner) { state ->
            when (state) {
                IdTokenViewModel.Companion.MigrationState.Stopped -> showAccountSelectDialog()
                IdTokenViewModel.Companion.MigrationState.Running -> showErrorDialog()
                IdTokenViewModel.Companion.MigrationState.Finished -> navigateToDestination()
                else -> { /* NOOP */ }
            }
        }
    }

    /**
     * Any state other than these three falls to the no-op branch below.
     */
    private fun showErrorDialog() {
        // Skip when the dialog tagged "1022" is already shown
        if (FragmentUtils.hasFragment(activity, "1022")) return
        DialogHelper.createCustomDialog(
            null,
            activity,
            Bundle().apply {
                putInt("dialog:args:customview", R.layout.dialog_default)
                putInt("dialog:args:message", R.string.ymail_auth_error)
            },
            null,
        ).show()
    }

    private fun showAccountSelectDialog() {
        // Looks up the same tag the dialog is shown with, so a state that arrives again while the
        // dialog is open adds nothing.
        if (childFragmentManager.findFragmentByTag(AccountDialogFragment::class.simpleName) != null) return
        AccountDialogFragment().apply {
            arguments = Bundle().apply {
                putStringArray("accounts", accountIds.toTypedArray())
            }
        }.show(childFragmentManager, AccountDialogFragment::class.simpleName)
    }

    /**
     * Positive answer from the account dialog starts execute with the listed accounts.
     */
    override fun onPositive(dialog: DialogFragment) {
        viewModel.execute(accountIds)
    }

    override fun onNegative(dialog: DialogFragment) {
        // Declining ends the whole activity rather than popping this screen.
        requireActivity().finish()
    }

    private fun navigateToDestination() {
        findNavController().navigate(R.id.action_noIdTokenErrorFragment_to_processingMigrationFragment)
    }
}
