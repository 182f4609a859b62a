/*
 * Rebuilds the auto-login screen's navigation arguments from a Bundle, using 0 when the loginType
 * key is missing.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login

import android.os.Bundle
import androidx.navigation.NavArgs

data class AutoLoginFragmentArgs(
    val loginType: Int = 0
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AutoLoginFragmentArgs {
            bundle.classLoader = AutoLoginFragmentArgs::class.java.classLoader
            val __loginType : Int
            // A missing key and a stored 0 give the same result.
            if (bundle.containsKey("loginType")) {
                __loginType = bundle.getInt("loginType")
            } else {
                __loginType = 0
            }
            return AutoLoginFragmentArgs(__loginType)
        }
    }
}
