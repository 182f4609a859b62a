/*
 * Supplies account lookups as Flows of nullable AccountModel values or lists, so an unmatched
 * lookup can emit null. It also offers parent, child, descendant and root hierarchy queries and
 * suspend writes. activeAccountId and accountIds are plain reads, while the other queries stream.
 */
package app.repository

import account.AccountId
import account.AccountInformation
import account.AccountModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.Flow

interface AccountRepository {

    val selectedAccount: Flow<AccountModel?>
    fun getAccountByName(name: String): Flow<AccountModel?>
    val accountList: Flow<List<AccountModel>>
    fun getAccountByAuthenticationId(authenticationId: AuthenticationId): Flow<AccountModel?>
    val allAccounts: Flow<List<AccountModel>>
    val primaryAccount: Flow<AccountModel?>
    /**
     * A plain String read synchronously, unlike the Flow properties, and not typed as AccountId;
     * null while no Yahoo! ID is current.
     */
    val activeAccountId: String?
    fun getChildAccounts(child: AccountModel): Flow<List<AccountModel>>
    fun getParentAccounts(parent: AccountModel): Flow<List<AccountModel>>
    val accountRoots: Flow<List<AccountModel>>
    suspend fun addChildAccount(parent: AccountModel, child: AccountModel)
    val accountIds: List<String>
    fun getAccountMailboxes(accountId: AccountId): Flow<List<AccountInformation>>
    /**
     * originalId defaults to null in the middle of the list, so callers omitting it must pass the
     * later arguments by name.
     */
    suspend fun saveInformation(
        accountId: AccountId,
        originalId: String? = null,
        mailAddress: String,
        mailAddressName: String,
        addressType: String
    )

    suspend fun deleteAccounts(accountModels: Array<AccountModel>): Int
    suspend fun markAccountsDeleted(accountModelList: List<AccountModel>, softDeleted: Boolean)
    fun getDescendantAccounts(parent: AccountModel): Flow<List<AccountModel>>
    /**
     * Suspends to map a model to its AccountId, while getAccountById streams the reverse lookup.
     */
    suspend fun getAccountId(accountModel: AccountModel): AccountId
    fun getAccountById(accountId: AccountId): Flow<AccountModel?>
}
