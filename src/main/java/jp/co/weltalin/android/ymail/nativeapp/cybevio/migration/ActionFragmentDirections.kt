/*
 * Builds the navigation action from the capacity storage size alert login fragment to the start
 * fragment. The action class is private, so callers must go through create, which returns it as
 * NavDirections. Each call supplies four values, which default to false or 0, and the arguments
 * getter writes them into a Bundle under fixed keys.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import jp.co.weltalin.android.ymail.R
import androidx.navigation.NavDirections

class ActionFragmentDirections private constructor() {
    private data class ActionCapacityStorageSizeAlertLoginFragmentToStartFragment(
        val skipStorageSizeAlert: Boolean = false,
        val startType: Int = 0,
        val isNewAdded: Boolean = false,
        val skipUnsupportedInfo: Boolean = false,
    ) : NavDirections {
        override val actionId: Int = R.id.action_capacityStorageSizeAlertLoginFragment_to_startFragment

        /**
         * A new Bundle is built on every read of arguments, so changing one returned bundle does
         * not change the action or later bundles.
         */
        override val arguments: Bundle get() {
            val args = Bundle()
            // The key strings must match the argument names the destination reads; a renamed key
            // would leave that argument at its default there.
            args.putBoolean("skipStorageSizeAlert", skipStorageSizeAlert)
            args.putInt("startType", startType)
            args.putBoolean("isNewAdded", isNewAdded)
            args.putBoolean("skipUnsupportedInfo", skipUnsupportedInfo)
            return args
        }
    }

    companion object {
        /**
         * The only way to build the action, because the class is private. It is returned as NavDirections.
         */
        fun create(
            skipStorageSizeAlert: Boolean = false,
            startType: Int = 0,
            isNewAdded: Boolean = false,
            skipUnsupportedInfo: Boolean = false,
        ):
                NavDirections = ActionCapacityStorageSizeAlertLoginFragmentToStartFragment(
            skipStorageSizeAlert = skipStorageSizeAlert,
            startType = startType,
            isNewAdded = isNewAdded,
            skipUnsupportedInfo = skipUnsupportedInfo,
        )
    }
}
