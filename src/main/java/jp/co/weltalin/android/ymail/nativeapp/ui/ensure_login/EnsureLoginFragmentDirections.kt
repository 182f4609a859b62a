/*
 * Builds the navigation requests that move from the ensure-login screen to the start screen. Two
 * factories return action-only requests, each with its own action id and no arguments. The third
 * factory wraps four values in a private data class. The navigation library then reads that
 * class's action id and argument bundle when it navigates.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login

import android.os.Bundle
import androidx.core.os.bundleOf
import jp.co.weltalin.android.ymail.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class EnsureLoginFragmentDirections {
    private data class ActionEnsureLoginFragmentToStartFragment(
        val skipStorageSizeAlert: Boolean = false,
        val startType: Int = 0,
        val isNewAdded: Boolean = false,
        val skipUnsupportedInfo: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_ensureLoginFragment_to_startFragment

        /**
         * A new Bundle is built on every read, keyed by the literal property names. For example,
         * actionToStartFragment(startType = 2) yields startType 2 and the three flags false.
         */
        override val arguments: Bundle get() =
            bundleOf("skipStorageSizeAlert" to skipStorageSizeAlert,
                    "startType" to startType,
                    "isNewAdded" to isNewAdded,
                    "skipUnsupportedInfo" to skipUnsupportedInfo)
    }

    companion object {
        fun actionToStartFragmentDefault(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_StartFragment_default)

        fun actionToStartFragmentAlternate(): NavDirections =
                ActionOnlyNavDirections(R.id.action_to_StartFragment_alternate)

        fun actionToStartFragment(
            skipStorageSizeAlert: Boolean = false,
            startType: Int = 0,
            isNewAdded: Boolean = false,
            skipUnsupportedInfo: Boolean = false
        ): NavDirections =
                ActionEnsureLoginFragmentToStartFragment(skipStorageSizeAlert, startType,
                        isNewAdded, skipUnsupportedInfo)
    }
}
