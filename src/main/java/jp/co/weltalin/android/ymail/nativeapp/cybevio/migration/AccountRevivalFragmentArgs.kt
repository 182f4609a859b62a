/*
 * Rebuilds the revival fragment's navigation arguments from a Bundle, which must carry a non-null
 * Account under the "account" key. fromBundle sets the class loader, checks that the key exists,
 * checks that Account is Parcelable or Serializable, and then reads and casts the value. It throws
 * IllegalArgumentException when the key is absent or its value is null.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import android.os.Parcelable
import jp.co.weltalin.android.ymail.nativeapp.model.Account
import androidx.navigation.NavArgs
import java.io.Serializable

data class AccountRevivalFragmentArgs(val account: Account) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountRevivalFragmentArgs {
            // The class loader is set before any read so that a Parcelable Account can be
            // unmarshalled with this app's classes.
            bundle.classLoader = AccountRevivalFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("account")) {
                throw IllegalArgumentException("Required argument \"account\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(Account::class.java) &&
                !Serializable::class.java.isAssignableFrom(Account::class.java)
            ) {
                throw UnsupportedOperationException("${Account::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            // The cast allows null so that the elvis branch can report a null value apart from a
            // missing key.
            val account = bundle.get("account") as Account?
                ?: throw IllegalArgumentException("Argument \"account\" is marked as non-null but was passed a null value.")
            return AccountRevivalFragmentArgs(account)
        }
    }
}
