/*
 * Hands off to an external login activity, then returns to the start screen. onCreate launches the
 * login intent only the first time the fragment is created. A flag saved in onSaveInstanceState
 * keeps a recreated fragment from launching it again. Any result that comes back, whatever its
 * request or result code, triggers navigation with default start arguments.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.login_another_account

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import androidx.navigation.fragment.NavHostFragment

class LoginAnotherAccountFragment(
    private val accountStore: CybeVioHelper,
    private val loginUtils: LoginUtils
) : Fragment() {

    private var firstAttached = true

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state the default true applies, so login launches. After a rotation the
        // saved false suppresses a second launch.
        firstAttached = savedInstanceState?.getBoolean("first_attached_key", true) ?: true
        if (firstAttached) {
            launchLoginScreen()
        }
        firstAttached = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("first_attached_key", firstAttached)
    }

    private fun launchLoginScreen() {
        val intent = loginUtils.getLoginIntent()
        startActivityForResult(intent, 100)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        navigateToStartFragment()
    }

    private fun navigateToStartFragment() {
        val direction = LoginAnotherAccountFragmentDirections.actionToStartFragment()
        NavHostFragment.findNavController(this).navigate(direction)
    }
}
