package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.content.Context
import android.content.Intent
import account.AccountModel
import app.mail.AccountConfigHolder

/**
 * A class wrapping CybeVioAccountManager
 */
class CybeVioHelper private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var instance: CybeVioHelper? = null

        /**
         * Returns the singleton instance of this class.
         */
        @JvmStatic
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            // The second null check inside the lock means two threads that both pass the first
            // check still create only one instance. Only the application context is kept.
            instance ?: CybeVioHelper(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun from(context: Context) = getInstance(context)
    }

    /**
     * Returns the user ID of the given account, or `null` for a mail-address-based account.
     */
    fun getAccountToken(accountModel: AccountModel) =
        if (accountModel.isMailAddressBased) null
        else CybeVioAccountManager.getInstance(context).getUserId(accountModel.accountName)

    /**
     * Returns the YID of the logged-in account.
     */
    val currentYid get() = CybeVioAccountManager.getInstance(context).getCurrentLoginYid()

    fun getTokenForYid(yid: String) = AccountConfigHolder.instance.resolveAccountStore(context,
        yid).guid

    /**
     * The result can be read only once. It is reset to LoginResult2.Empty after reading, so a
     * second call returns Empty.
     */
    fun getSessionState() = CybeVioAccountManager.loginResult.also {
        CybeVioAccountManager.loginResult = LoginResult2.Empty
    }

    val yidList get() = CybeVioAccountManager.getInstance(context).getLoginAccountIds()

    /**
     * Creates the intent of switching to the account of the given YID
     */
    fun getSwitchIntent(yid: String) = CybeVioAccountManager.getInstance(context)
        .getSwitchAccountIntent(yid)
        .also {
            it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

    /**
     * The result can be read only once. It is reset to MigrationOutcome.Success after reading.
     */
    fun getSessionData() = CybeVioAccountManager.switchResult.also {
        CybeVioAccountManager.switchResult = MigrationOutcome.Success
    }

    fun clearSession() {
        CybeVioAccountManager.loginResult = LoginResult2.Empty
    }

    fun hasActiveAccount() = CybeVioAccountManager.getInstance(context).hasReachedAccountLimit()
}
