package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import jp.co.weltalin.android.ymail.nativeapp.R
import jp.co.weltalin.android.ymail.nativeapp.model.Account

/**
 * Builds NavDirections for two actions out of the migration initialization screen: account revival
 * with an Account argument, and a no-ID-token error dialog with an array of account names. The
 * private constructor and private action classes mean callers only use the companion factories and
 * get plain NavDirections back. Each action pairs a fixed action id with a Bundle built fresh each
 * time arguments is read.
 */
internal class MigrationFragmentDirections private constructor() {
    private data class ToAccountRevivalAction(
        val account: Account
    ) : NavDirections {
        override val actionId: Int = R.id.action_migrationInitializationFragment_to_accountRevivalFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The Account type is checked by reflection and Parcelable wins over Serializable.
                // If it is neither, the exception is thrown only when arguments is read, not when
                // the action is built.
                if (Parcelable::class.java.isAssignableFrom(Account::class.java)) {
                    result.putParcelable("account", this.account as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Account::class.java)) {
                    result.putSerializable("account", this.account as Serializable)
                } else {
                    throw UnsupportedOperationException(Account::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }

        override fun toString(): String {
            // Embeds Account's own toString output.
            return "ActionMigrationInitializationFragmentToAccountRevivalFragment(account=" + account + ")"
        }
    }

    /**
     * A data class with an array property would compare array references, so equals and hashCode
     * below compare contents instead. For example, two actions built from separate ["a", "b"]
     * arrays are equal and hash alike.
     */
    private data class ToNoIdTokenErrorAction(
        val noIdTokenAccounts: Array<String>
    ) : NavDirections {
        override val actionId: Int = R.id.action_migrationInitializationFragment_to_noIdTokenErrorDialogFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putStringArray("noIdTokenAccounts", this.noIdTokenAccounts)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ToNoIdTokenErrorAction) return false

            if (!noIdTokenAccounts.contentEquals(other.noIdTokenAccounts)) return false

            return true
        }

        override fun hashCode(): Int {
            return noIdTokenAccounts.contentHashCode()
        }

        override fun toString(): String {
            return "ActionMigrationInitializationFragmentToNoIdTokenErrorDialogFragment(noIdTokenAccounts=" +
                    noIdTokenAccounts.contentToString() + ")"
        }
    }

    companion object {
        /**
         * The only way to build these actions from outside the class.
         */
        fun toAccountRevival(account: Account): NavDirections = ToAccountRevivalAction(account)

        fun toNoIdTokenError(noIdTokenAccounts: Array<String>): NavDirections = ToNoIdTokenErrorAction(noIdTokenAccounts)
    }
}
