/*
 * Reads and holds the account list passed to the no valid ID token error screen. fromBundle
 * requires the key to be present and non-null. The overrides compare the array by content, because
 * a data class alone compares array properties by reference.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import androidx.navigation.NavArgs

data class NoValidIdTokenErrorFragmentArgs(val noIdTokenAccounts: Array<String>) :
    NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as NoValidIdTokenErrorFragmentArgs

        return noIdTokenAccounts.contentEquals(other.noIdTokenAccounts)
    }

    override fun hashCode(): Int {
        return noIdTokenAccounts.contentHashCode()
    }

    override fun toString(): String {
        return "NoValidIdTokenErrorFragmentArgs(noIdTokenAccounts=${noIdTokenAccounts.contentToString()})"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NoValidIdTokenErrorFragmentArgs {
            // Set before the first read so the Bundle unpacks its values with this class's loader.
            bundle.classLoader = NoValidIdTokenErrorFragmentArgs::class.java.classLoader
            // A missing key and a key holding null both throw IllegalArgumentException, each with
            // its own message.
            if (!bundle.containsKey("noIdTokenAccounts")) {
                throw IllegalArgumentException("Required argument \"noIdTokenAccounts\" is missing and does not have an android:defaultValue")
            }
            val __array = bundle.getStringArray("noIdTokenAccounts")
                ?: throw IllegalArgumentException("Argument \"noIdTokenAccounts\" is marked as non-null but was passed a null value.")

            return NoValidIdTokenErrorFragmentArgs(__array)
        }
    }
}
