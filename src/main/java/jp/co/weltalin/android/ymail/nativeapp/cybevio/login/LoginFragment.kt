/*
 * Sends the user to an external sign-in screen when its view is first created, then on return
 * either moves to the start screen or closes the activity. A flag saved in the instance state
 * keeps the sign-in screen from being launched again when the view is recreated.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.mail.util.AppLaunchLogUtils
import app.account.AccountUseCase

class LoginFragment : LoginFragmentBase() {

    @Inject
    lateinit var accountUseCase: AccountUseCase

    /**
     * Becomes true 200 ms after the launch, not at the launch itself; only a true value is ever
     * saved.
     */
    private var loginUiShown = false

    companion object {
        const val SPAN_COUNT = 8
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    private fun navigateToStartFragment(isNewAdded: Boolean) {
        // startType 5 and both skip flags are fixed here; only isNewAdded changes with the result.
        findNavController().navigate(
            LoginFragmentDirections.actionToStartFragment(
                skipStorageSizeAlert = true,
                startType = 5,
                isNewAdded = isNewAdded,
                skipUnsupportedInfo = true
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outcome depends only on the signed-in ID, which the start screen saves as the app's
        // account; the result code and data are ignored.
        val account = CybeVioHelper.from(requireContext()).currentYid
        val newAdded = account != null
        if (account != null) {
            navigateToStartFragment(newAdded)
        } else {
            finishActivity()
        }
        // Logged on both branches, after navigating or finishing.
        AppLaunchLogUtils.logLoginResult(1, newAdded)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A missing Bundle or key reads as false, so a fresh fragment always launches sign-in.
        loginUiShown = savedInstanceState?.getBoolean("login_ui_shown", false) == true
        if (!loginUiShown) {
            startActivityForResult(LoginUtils.getOrCreate(requireContext()).getRegisterIntent(), 1)
            // The flag turns true only after this delay runs while the fragment is started; a
            // recreation before that finds it false and launches sign-in again.
            lifecycleScope.launchWhenStarted {
                delay(200)
                loginUiShown = true
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (loginUiShown) {
            outState.putBoolean("login_ui_shown", true)
        }
    }
}
