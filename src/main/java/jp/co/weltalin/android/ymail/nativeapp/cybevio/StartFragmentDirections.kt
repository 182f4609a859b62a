/*
 * Builds navigation requests that leave the start screen: companion functions pair each
 * destination's action id with its arguments, and the private data classes turn those arguments
 * into a bundle when navigation reads it.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import jp.co.weltalin.android.ymail.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class StartFragmentDirections private constructor() {
  private data class ActionStartFragmentToAutoLoginFragment(
    val loginType: Int = 0
  ) : NavDirections {
    override val actionId: Int = R.id.action_startFragment_to_autoLoginFragment

    /**
     * The getter builds a new bundle on every read, so changing one returned bundle does not
     * affect later ones.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("loginType", this.loginType)
        return result
      }
  }

  private data class ActionStartFragmentToEnsureLoginFragment(
    val accountName: String,
    val showAccountChangedMessage: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_startFragment_to_ensureLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Unlike loginType, the account name has no default and must be passed.
        result.putString("accountName", this.accountName)
        result.putBoolean("showAccountChangedMessage", this.showAccountChangedMessage)
        return result
      }
  }

  /**
   * Reopens the start screen, with keys and defaults matching those StartFragmentArgs.fromBundle
   * reads; actionToStartFragment(startType = 2) arrives as startType 2 with all three flags false.
   */
  private data class ActionStartFragmentToStartFragment(
    val skipStorageSizeAlert: Boolean = false,
    val startType: Int = 0,
    val isNewAdded: Boolean = false,
    val skipUnsupportedInfo: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_StartFragment_to_StartFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("skipStorageSizeAlert", this.skipStorageSizeAlert)
        result.putInt("startType", this.startType)
        result.putBoolean("isNewAdded", this.isNewAdded)
        result.putBoolean("skipUnsupportedInfo", this.skipUnsupportedInfo)
        return result
      }
  }

  companion object {
    fun actionToAutoLoginFragment(loginType: Int = 0): NavDirections =
        ActionStartFragmentToAutoLoginFragment(loginType)

    fun actionToEnsureLoginFragment(accountName: String, showAccountChangedMessage: Boolean):
        NavDirections = ActionStartFragmentToEnsureLoginFragment(accountName, showAccountChangedMessage)

    /**
     * Carries no arguments, so its bundle is empty.
     */
    fun actionNoArgs(): NavDirections = ActionOnlyNavDirections(R.id.action_StartFragment_to_LoginImapAccountDeleteDialog)

    /**
     * Opens the add-account flow; it carries no arguments.
     */
    fun actionStartToAddAccount(): NavDirections = ActionOnlyNavDirections(R.id.add_account_navigation_graph)

    /**
     * Every argument is optional, so a call with none reproduces the start screen's default
     * arguments.
     */
    fun actionToStartFragment(
      skipStorageSizeAlert: Boolean = false,
      startType: Int = 0,
      isNewAdded: Boolean = false,
      skipUnsupportedInfo: Boolean = false
    ): NavDirections = ActionStartFragmentToStartFragment(skipStorageSizeAlert, startType, isNewAdded,
        skipUnsupportedInfo)
  }
}
