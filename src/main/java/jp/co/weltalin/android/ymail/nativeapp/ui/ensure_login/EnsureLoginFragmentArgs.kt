/*
 * Rebuilds the login-check screen's navigation arguments from a Bundle. A missing or null
 * accountName throws IllegalArgumentException, and showAccountChangedMessage falls back to false
 * when absent.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login

import android.os.Bundle
import androidx.navigation.NavArgs

data class EnsureLoginFragmentArgs(
    val accountName: String,
    val showAccountChangedMessage: Boolean
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EnsureLoginFragmentArgs {
            bundle.classLoader = EnsureLoginFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("accountName")) {
                throw IllegalArgumentException("Required argument \"accountName\" is missing and does not have an android:defaultValue")
            }
            val accountName: String
            accountName = bundle.getString("accountName")
                ?: throw IllegalArgumentException("Argument \"accountName\" is marked as non-null but was passed a null value.")
            // A missing flag and an explicit false give the same value, so callers cannot tell the
            // two apart.
            val showAccountChangedMessage: Boolean = if (bundle.containsKey("showAccountChangedMessage")) {
                bundle.getBoolean("showAccountChangedMessage")
            } else {
                false
            }
            return EnsureLoginFragmentArgs(accountName, showAccountChangedMessage)
        }
    }
}
