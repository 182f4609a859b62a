/*
 * Rebuilds the logout screen's arguments from a navigation Bundle. fromBundle throws
 * IllegalArgumentException when the "accounts" key is absent or holds null, so the result never
 * wraps a null array.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Holds the required "accounts" navigation argument, written by
 * LogoutNavigationDirections.toLogoutAction.
 */
data class LogoutFragmentArgs(val accounts: Array<String>) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LogoutFragmentArgs {
            // The class loader is set before any value is read, so values in the bundle are
            // unparcelled with this app's classes.
            bundle.classLoader = LogoutFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("accounts")) {
                throw IllegalArgumentException("Required argument \"accounts\" is missing and does not have an android:defaultValue")
            }
            val accounts = bundle.getStringArray("accounts")
                ?: throw IllegalArgumentException("Argument \"accounts\" is marked as non-null but was passed a null value.")
            return LogoutFragmentArgs(accounts)
        }
    }
}
