/*
 * Supplies the single navigation request from the account-adding login screen to the start screen.
 * The companion factory fills a private data class, so callers see only NavDirections. The
 * navigation library reads the class's action id and argument bundle. All four arguments default
 * to false or 0.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.login_another_account

import android.os.Bundle
import androidx.core.os.bundleOf
import jp.co.weltalin.android.ymail.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class LoginAnotherAccountFragmentDirections {
    private data class ActionLoginAnotherAccountFragmentToStartFragment(
        val skipStorageSizeAlert: Boolean = false,
        val startType: Int = 0,
        val isNewAdded: Boolean = false,
        val skipUnsupportedInfo: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_loginAnotherAccountFragment_to_startFragment

        /**
         * A fresh Bundle is built on every read, keyed by the property names. For example,
         * isNewAdded = true yields isNewAdded true with the other three at their defaults.
         */
        override val arguments: Bundle get() =
            bundleOf("skipStorageSizeAlert" to skipStorageSizeAlert,
                    "startType" to startType,
                    "isNewAdded" to isNewAdded,
                    "skipUnsupportedInfo" to skipUnsupportedInfo)
    }

    companion object {
        fun actionToStartFragment(
            skipStorageSizeAlert: Boolean = false,
            startType: Int = 0,
            isNewAdded: Boolean = false,
            skipUnsupportedInfo: Boolean = false
        ): NavDirections =
                ActionLoginAnotherAccountFragmentToStartFragment(skipStorageSizeAlert, startType,
                        isNewAdded, skipUnsupportedInfo)
    }
}
