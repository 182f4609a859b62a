package account.repository

import account.AccountModel
import app.log.AccountLogData
import vt.x_2

/**
 * Implementations expose account log data and load configuration for one account.
 */
interface AccountRepository {
    val accounts: x_2<AccountLogData>

    suspend fun loadAccountConfig(account: AccountModel)
}
