/*
 * Builds the single navigation action from the login screen to the start screen, packing four
 * values into a Bundle each time its arguments are read.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

import android.os.Bundle
import androidx.navigation.NavDirections
import jp.co.weltalin.android.ymail.R

class LoginFragmentDirections private constructor() {
  /**
   * Being a data class, two instances with equal values compare equal; its defaults match those of
   * actionToStartFragment.
   */
  private data class ActionLoginFragmentToStartFragment(
    val skipStorageSizeAlert: Boolean = false,
    val startType: Int = 0,
    val isNewAdded: Boolean = false,
    val skipUnsupportedInfo: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_loginFragment_to_startFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("skipStorageSizeAlert", this.skipStorageSizeAlert)
        // LoginFragment passes startType 5; the default 0 applies only when a caller omits it.
        result.putInt("startType", this.startType)
        result.putBoolean("isNewAdded", this.isNewAdded)
        result.putBoolean("skipUnsupportedInfo", this.skipUnsupportedInfo)
        return result
      }
  }

  companion object {
    fun actionToStartFragment(
      skipStorageSizeAlert: Boolean = false,
      startType: Int = 0,
      isNewAdded: Boolean = false,
      skipUnsupportedInfo: Boolean = false
    ): NavDirections = ActionLoginFragmentToStartFragment(skipStorageSizeAlert, startType,
        isNewAdded, skipUnsupportedInfo)
  }
}
