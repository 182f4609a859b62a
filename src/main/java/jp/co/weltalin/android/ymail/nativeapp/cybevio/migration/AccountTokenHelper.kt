/*
 * Answers token questions about an AccountModel by forwarding them to CybeVioAccountManager,
 * through one process-wide instance built from the application context. For mail-address-based
 * accounts, getSecretOf, isSecretValid and getFreshToken return null or false without consulting
 * the manager, and removeAccount does nothing. getSecretOf and isSecretValid also require the
 * account's authentication id to be among the manager's login account ids. getAccessTokenFor makes
 * neither check.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException
import android.content.Context
import account.AccountModel
import app.mail.AccountConfigHolder

/**
 * Token-related operations of [CybeVioAccountManager] for accounts.
 */
class AccountTokenHelper private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: AccountTokenHelper? = null

        /**
         * Returns the singleton instance of this class.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances, and keeping only the application context stops the singleton
            // from holding an Activity.
            instance ?: AccountTokenHelper(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun from(context: Context) = getInstance(context)
    }

    /**
     * Membership is checked by authentication id, while the manager calls below are keyed by
     * account name.
     */
    private fun isInRestList(accountModel: AccountModel): Boolean {
        val validGuids = CybeVioAccountManager.getInstance(context).getLoginAccountIds()
        return validGuids.contains(accountModel.authenticationId.value)
    }

    fun removeAccount(accountModel: AccountModel) {
        if (!accountModel.isMailAddressBased) {
            CybeVioAccountManager.getInstance(context).removeAccount(accountModel.accountName)
        }
    }

    fun getSecretOf(accountModel: AccountModel): String? {
        if (accountModel.isMailAddressBased) return null
        if (!isInRestList(accountModel)) return null

        return CybeVioAccountManager.getInstance(context).getIdToken(accountModel.accountName)
    }

    /** Whether the app's move to the login SDK's tokens is completed (a new install starts completed). */
    fun isMigrationDone() = AccountConfigHolder.instance.config.cybevioV2MigrationState >= MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED

    fun isSecretValid(accountModel: AccountModel): Boolean {
        if (accountModel.isMailAddressBased) return false
        if (!isInRestList(accountModel)) return false

        return CybeVioAccountManager.getInstance(context).hasValidToken(accountModel.accountName)
    }

    @Throws(RefreshTokenException::class)
    fun getAccessTokenFor(accountModel: AccountModel): String? {
        // Passes false as the second argument and lets RefreshTokenException reach the caller.
        return CybeVioAccountManager.getInstance(context).getAccessTokenSafely(accountModel.accountName, false)
    }

    fun getFreshToken(accountModel: AccountModel, force: Boolean): String? {
        if (accountModel.isMailAddressBased) return null
        return CybeVioAccountManager.getInstance(context).getAccessToken(accountModel.accountName, force)
    }
}
