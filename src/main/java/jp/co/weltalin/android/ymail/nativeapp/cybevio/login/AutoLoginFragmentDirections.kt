/*
 * Builds the navigation actions that leave the auto-login screen: one back to itself carrying a
 * loginType, one to the login screen with no arguments, and one to the start screen with four
 * values. Each action pairs a resource action ID with a Bundle that is built fresh each time its
 * arguments are read.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import jp.co.weltalin.android.ymail.R

class AutoLoginFragmentDirections private constructor() {
  private data class ActionAutoLoginFragmentSelf(
    val loginType: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.action_autoLoginFragment_self

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key matches the one AutoLoginFragmentArgs.fromBundle reads, so a loginType of 2 sent
        // here is read back as 2.
        result.putInt("loginType", this.loginType)
        return result
      }
  }

  private data class ActionAutoLoginFragmentToStartFragment(
    val skipStorageSizeAlert: Boolean = false,
    val startType: Int = 0,
    val isNewAdded: Boolean = false,
    val skipUnsupportedInfo: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_autoLoginFragment_to_startFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Every value is written, even when false or 0, so the Bundle always holds all four keys.
        result.putBoolean("skipStorageSizeAlert", this.skipStorageSizeAlert)
        result.putInt("startType", this.startType)
        result.putBoolean("isNewAdded", this.isNewAdded)
        result.putBoolean("skipUnsupportedInfo", this.skipUnsupportedInfo)
        return result
      }
  }

  companion object {
    fun actionSelf(loginType: Int): NavDirections = ActionAutoLoginFragmentSelf(loginType)

    /**
     * A plain action whose argument Bundle is empty.
     */
    fun actionDefault(): NavDirections = ActionOnlyNavDirections(R.id.action_autoLoginFragment_to_LoginFragment)

    fun actionToStartFragment(
      skipStorageSizeAlert: Boolean = false,
      startType: Int = 0,
      isNewAdded: Boolean = false,
      skipUnsupportedInfo: Boolean = false
    ): NavDirections = ActionAutoLoginFragmentToStartFragment(skipStorageSizeAlert, startType,
        isNewAdded, skipUnsupportedInfo)
  }
}
