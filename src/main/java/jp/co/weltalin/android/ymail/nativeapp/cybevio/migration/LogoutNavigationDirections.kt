/*
 * Builds the navigation action from the migration progress dialog to the logout screen, carrying
 * the account IDs to log out. Callers get it only through the companion factory, which returns the
 * private action type as a plain NavDirections.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.os.Bundle
import androidx.navigation.NavDirections
import jp.co.weltalin.android.ymail.R

/**
 * ProcessingMigrationDialogFragment から LogoutFragment への遷移
 */
class LogoutNavigationDirections {
    private class ToLogoutAction(private val accounts: Array<String>) :
        NavDirections {
        override val actionId: Int = R.id.action_processingMigrationDialogFragment_to_logoutFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, so edits to a returned Bundle never reach
                // the action. The key "accounts" has to match the argument name the destination
                // reads.
                val __result = Bundle()
                __result.putStringArray("accounts", this.accounts)
                return __result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            other as LogoutNavigationDirections.ToLogoutAction

            return accounts.contentEquals(other.accounts)
        }

        override fun hashCode(): Int {
            return accounts.contentHashCode()
        }

        override fun toString(): String {
            return "ActionProcessingMigrationDialogFragmentToLogoutFragment(accounts=${accounts.contentToString()})"
        }
    }

    companion object {
        fun toLogoutAction(accounts: Array<String>): NavDirections =
            ToLogoutAction(accounts)
    }
}
