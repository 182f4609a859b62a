/*
 * Declares a suspending account refresh, a Flow of ShowDecision values and a nullable name lookup.
 */
package app.mail.account

import account.AccountModel
import display.ShowDecision
import kotlinx.coroutines.flow.Flow

interface AccountApi {
    suspend fun refreshAccounts()

    fun observeAccounts(): Flow<ShowDecision>

    fun getAccountName(account: AccountModel): String?
}
