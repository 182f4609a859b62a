/*
 * Signs out the accounts passed in the navigation arguments while showing a loading screen, then
 * moves on to the migration-finished screen. The fragment only reacts to the view model's state:
 * the initial Stopped state shows a processing dialog and starts the logout, and Finished logs how
 * many accounts were signed out and navigates away. Running is ignored, so the dialog stays up
 * while logout work is in progress.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.DialogHelper
import app.dialog.FragmentDialogs
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutViewModel.Companion.State
import migration.MigrationLogger
import app.util.FragmentUtils

@AndroidEntryPoint
class LogoutFragment : Hilt_LogoutFragment() {

    private val args: LogoutFragmentArgs by navArgs()

    /**
     * Converted lazily from the navigation argument array, so the arguments are only read on first
     * use in startLogout.
     */
    private val accounts: List<String> by lazy { args.accounts.asList() }

    private val viewModel: LogoutViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.ymail_fragment_loading, container, false)
    }

    override fun onDestroyView() {
        // Dismisses the dialog under the tag that startLogout checks for, so it does not outlive
        // this view.
        FragmentDialogs.dismissChildDialog(this, "1022")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (MigrationLogger.isSingleAccount) {
            MigrationLogger.logSingleAccountSignedOut()
        }
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Because the view model starts in Stopped, the first observation triggers the
                // logout.
                State.Stopped -> startLogout()
                State.Finished -> finishLogout()
                else -> Unit
            }
        }
    }

    private fun startLogout() {
        // Skips creating a second dialog when one under this tag already exists, for example after
        // the view is recreated.
        if (!FragmentUtils.hasFragment(activity, "1022")) {
            DialogHelper.createCustomDialog(null, activity, Bundle().apply {
                putInt("dialog:args:customview", R.layout.ymail_fragment_loading_dialog)
                putInt("dialog:args:message", R.string.ymail_dialogmsg_processing)
            }, null).show()
        }
        viewModel.execute(accounts)
    }

    private fun finishLogout() {
        // In multi-account mode, an empty yidList after logout means every account was signed out,
        // and any remaining entry means only some were.
        if (!MigrationLogger.isSingleAccount) {
            val context = requireContext()
            if (CybeVioHelper.getInstance(context).yidList.isEmpty()) {
                MigrationLogger.logAllMultipleAccountsSignedOut()
            } else {
                MigrationLogger.logPartialMultiAccountSignedOut()
            }
        }
        findNavController().navigate(R.id.action_logoutFragment_to_migrationFinishedFragment)
    }
}
