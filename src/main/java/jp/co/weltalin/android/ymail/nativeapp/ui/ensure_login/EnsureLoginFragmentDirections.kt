package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login

import android.os.Bundle
import androidx.core.os.bundleOf
import jp.co.weltalin.android.ymail.R
import t3.r_2

class EnsureLoginFragmentDirections {
    /**
     * Defaults match those of actionToStartFragment, so building it with no arguments puts false,
     * 0, false, false into the bundle.
     */
    private data class ActionEnsureLoginFragmentToStartFragment(
        val skipStorageSizeAlert: Boolean = false,
        val startType: Int = 0,
        val isNewAdded: Boolean = false,
        val skipUnsupportedInfo: Boolean = false
    ) : r_2 {
        override fun a(): Int = R.id.action_ensureLoginFragment_to_startFragment

        /**
         * All four values are always written, defaults included; the keys are the property names
         * spelled exactly, so renaming a property does not change its key.
         */
        override fun b(): Bundle =
            bundleOf("skipStorageSizeAlert" to skipStorageSizeAlert,
                    "startType" to startType,
                    "isNewAdded" to isNewAdded,
                    "skipUnsupportedInfo" to skipUnsupportedInfo)
    }

    companion object {
        /**
         * Carries only an action id and no arguments.
         */
        fun actionToStartFragmentDefault(): r_2 =
                t3.a_2(R.id.action_to_StartFragment_default)

        fun actionToStartFragmentAlternate(): r_2 =
                t3.a_2(R.id.action_to_StartFragment_alternate)

        fun actionToStartFragment(
            skipStorageSizeAlert: Boolean = false,
            startType: Int = 0,
            isNewAdded: Boolean = false,
            skipUnsupportedInfo: Boolean = false
        ): r_2 =
                ActionEnsureLoginFragmentToStartFragment(skipStorageSizeAlert, startType,
                        isNewAdded, skipUnsupportedInfo)
    }
}
