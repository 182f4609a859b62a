package app.repository

import account.AccountId
import account.AccountInformation
import account.AccountModel
import mail.model.AuthenticationId
import task.Flow2

interface AccountRepository {

    val selectedAccount: Flow2<AccountModel>
    fun getAccountByName(name: String): Flow2<AccountModel>
    val accountList: Flow2<List<AccountModel>>
    fun getAccountByAuthenticationId(authenticationId: AuthenticationId): Flow2<AccountModel>
    val allAccounts: Flow2<List<AccountModel>>
    val primaryAccount: Flow2<AccountModel>
    /**
     * A plain String read synchronously, unlike the Flow2 properties, and not typed as AccountId.
     */
    val activeAccountId: String
    fun getChildAccounts(child: AccountModel): Flow2<List<AccountModel>>
    fun getParentAccounts(parent: AccountModel): Flow2<List<AccountModel>>
    val accountRoots: Flow2<List<AccountModel>>
    suspend fun addChildAccount(parent: AccountModel, child: AccountModel)
    val accountIds: List<String>
    fun getAccountMailboxes(accountId: AccountId): Flow2<List<AccountInformation>>
    /**
     * originalId is the only optional argument and defaults to null when omitted.
     */
    suspend fun saveInformation(
        accountId: AccountId,
        originalId: String? = null,
        mailAddress: String,
        mailAddressName: String,
        addressType: String
    )

    /**
     * Takes an Array, while markAccountsDeleted takes a List of the same models.
     */
    suspend fun deleteAccounts(accountModels: Array<AccountModel>): Int
    suspend fun markAccountsDeleted(accountModelList: List<AccountModel>, softDeleted: Boolean)
    fun getDescendantAccounts(parent: AccountModel): Flow2<List<AccountModel>>
    suspend fun getAccountId(accountModel: AccountModel): AccountId
    fun getAccountById(accountId: AccountId): Flow2<AccountModel>
}
