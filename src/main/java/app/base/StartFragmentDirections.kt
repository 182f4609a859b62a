/*
 * Supplies navigation directions to the start screen. The companion factory wraps four flags in a
 * private NavDirections that targets the global start-fragment action and puts each value in its
 * arguments bundle under its own key. Equality and hashing compare all four values, so two
 * directions with the same flags are interchangeable.
 */
package app.base

import android.os.Bundle
import androidx.navigation.NavDirections
import jp.co.weltalin.android.ymail.R

/**
 * Create an [NavDirections] for every action in the navigation graph
 */
class StartFragmentDirections {
    companion object {
        /**
         * @param skipStorageSizeAlert 容量不足の警告を出さない
         * @param startType スタート画面の種類
         */
        fun factory(skipStorageSizeAlert: Boolean, startType: Int, isNewAdded: Boolean, skipUnsupportedInfo: Boolean): NavDirections =
            StartFragmentArgs(skipStorageSizeAlert, startType, isNewAdded, skipUnsupportedInfo)
    }

    /**
     * The defaults are false and 0, but the factory always passes every value explicitly.
     */
    private class StartFragmentArgs(
        private val skipStorageSizeAlert: Boolean = false,
        private val startType: Int = 0,
        private val isNewAdded: Boolean = false,
        private val skipUnsupportedInfo: Boolean = false
    ) : NavDirections {
        override val actionId: Int get() = R.id.action_global_startFragment

        /**
         * A fresh Bundle is built on each read, so changing one returned bundle does not affect
         * later reads.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putBoolean("skipStorageSizeAlert", this.skipStorageSizeAlert)
            result.putInt("startType", this.startType)
            result.putBoolean("isNewAdded", this.isNewAdded)
            result.putBoolean("skipUnsupportedInfo", this.skipUnsupportedInfo)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StartFragmentArgs) return false
            if (skipStorageSizeAlert != other.skipStorageSizeAlert) return false
            if (startType != other.startType) return false
            if (isNewAdded != other.isNewAdded) return false
            if (skipUnsupportedInfo != other.skipUnsupportedInfo) return false
            return true
        }
        override fun hashCode(): Int {
            // Fields are folded with multiplier 31. For true, 2, false, true: 1, then 31+2=33,
            // then 31*33+0=1023, then 31*1023+1=31714.
            var result = if (skipStorageSizeAlert) 1 else 0
            result = 31 * result + startType
            result = 31 * result + (if (isNewAdded) 1 else 0)
            result = 31 * result + (if (skipUnsupportedInfo) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "ActionGlobalStartFragment(skipStorageSizeAlert=" + skipStorageSizeAlert + ", startType=" + startType + "," +
                    " isNewAdded=" + isNewAdded + ", skipUnsupportedInfo=" + skipUnsupportedInfo + ")"
        }
    }
}
