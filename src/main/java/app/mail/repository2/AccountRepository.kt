/*
 * Declares reactive lookups of account models, each returned as a Flow emitting a nullable account
 * or a list.
 */
package app.mail.repository2

import account.AccountId
import account.AccountModel
import kotlinx.coroutines.flow.Flow as Flow2

interface AccountRepository {
    fun getDefaultAccount(): Flow2<AccountModel?>
    fun getChildFolders(parentId: AccountId): Flow2<List<AccountModel>>
    fun getAccount(accountId: AccountId): Flow2<AccountModel?>
    fun getAccounts(): Flow2<List<AccountModel>>
}
