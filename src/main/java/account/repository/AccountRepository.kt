/*
 * Exposes nullable account log data as a StateFlow and suspends to load one account's
 * configuration.
 */
package account.repository

import account.AccountModel
import app.log.YahooAccountLogData
import kotlinx.coroutines.flow.StateFlow

interface AccountRepository {
    fun getAccounts(): StateFlow<YahooAccountLogData?>

    suspend fun loadAccountConfig(account: AccountModel)
}
