/*
 * Deletes an account's stored data in three places: its repository record, its preferences and its
 * entry in the global folderOrder list kept in PrefsStore. The preferences are addressed by an
 * AccountHash resolved from the authentication id and the current folderOrder, so each delete path
 * resolves that hash before it filters the account out of folderOrder. Other methods read or write
 * single PrefsStore values: lastSyncTime, pageSize and retentionCount.
 */
package mail.browsing

import account.AccountHash
import account.AccountId
import account.AccountModel
import account.ResultCode
import accountdata.AccountDataDeleteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import app.digest.LuidMatcher.findMatchingLuid
import prefs.PrefsStore
import account.uidhash.UidHashResolver

class AccountDataDeleteUseCase(
    private val globalConfig: PrefsStore,
    private val accountDataDeleteRepository: AccountDataDeleteRepository
) {

    /**
     * Drops every folderOrder entry whose first element equals the luid matched for this
     * authentication id; when no luid matches, folderOrder is left untouched.
     */
    private fun removeAccountFromGlobalList(account: AccountModel) {
        findMatchingLuid(account.authenticationId.value, globalConfig.folderOrder)?.let { luid ->
            (luid to false).let { targetPair ->
                globalConfig.folderOrder =
                    globalConfig.folderOrder.toList().filter { it.first != targetPair.first }
            }
        }
    }

    /**
     * The hash comes from the authentication id and folderOrder as it stands at call time.
     */
    private fun createDeleteRequest(account: AccountModel): AccountHash {
        // The callback is intentionally a no-op.
        return UidHashResolver.resolveUidHash(
            account.authenticationId.value,
            globalConfig.folderOrder
        ) { _, _ -> }
    }

    fun resetDataState() {
        // -1 is the reset value here, and setLastUpdateTime later overwrites it with an account
        // id.
        globalConfig.lastSyncTime = -1
        globalConfig.pageSize = ResultCode.CodeZero.value
    }

    /**
     * Works on the account selected in PrefsStore, taking only the first value the flow emits.
     */
    suspend fun deleteAccountData() {
        val accountId = globalConfig.selectedAccountId
        val account = accountDataDeleteRepository
            .getPossiblyDeletedAccount(AccountId(accountId))
            .firstOrNull() ?: return

        // If the flow yields null or emits nothing, the method returns before anything is deleted.
        accountDataDeleteRepository.deleteAccountRecord(account)
        // Resolved while the account is still in folderOrder, because removeAccountFromGlobalList
        // filters it out afterwards.
        val deleteRequest = createDeleteRequest(account)
        accountDataDeleteRepository.deleteAccountPreferences(deleteRequest)
        removeAccountFromGlobalList(account)
    }

    /**
     * Children are processed one at a time in list order, so an exception stops the remaining
     * children; an empty list does nothing.
     */
    suspend fun deleteChildAccountData(childAccounts: List<AccountModel>) {
        childAccounts.forEach { child ->
            accountDataDeleteRepository.deleteAccountRecord(child)
            // Unlike the other delete paths, each child is also forced to unused.
            accountDataDeleteRepository.forceChangeAccountUnused(child)
            val childDeleteRequest = createDeleteRequest(child)
            accountDataDeleteRepository.deleteAccountPreferences(childDeleteRequest)
            removeAccountFromGlobalList(child)
        }
    }

    /**
     * Same steps as deleteAccountData, but for an account passed in rather than looked up from the
     * selected id.
     */
    suspend fun deleteInconsistentAccountData(account: AccountModel) {
        accountDataDeleteRepository.deleteAccountRecord(account)
        val deleteRequest = createDeleteRequest(account)
        accountDataDeleteRepository.deleteAccountPreferences(deleteRequest)
        removeAccountFromGlobalList(account)
    }

    /**
     * Only removes the IMAP record, leaving preferences and folderOrder unchanged.
     */
    suspend fun deleteAccount(account: AccountModel) {
        accountDataDeleteRepository.deleteImapAccountRecord(account)
    }

    fun getDataStatus(): ResultCode{
        return ResultCode.fromValue(globalConfig.retentionCount)
    }

    suspend fun getAccountsFlow(): Flow<AccountModel?> {
        // The selected id is read once, so a later change to it does not switch the returned flow.
        val accountId = globalConfig.selectedAccountId
        return accountDataDeleteRepository.getPossiblyDeletedAccount(AccountId(accountId))
    }

    fun setAccountStatus(status: ResultCode){
        globalConfig.pageSize = status.value
    }

    fun setLastUpdateTime(account: AccountModel){
        globalConfig.lastSyncTime = account.accountId.value
    }
}
