package accountdata

import account.AccountHash
import account.AccountId
import account.AccountModel
import kotlinx.coroutines.flow.Flow

/**
 * Removes what the app stores for one account: its database rows, its preference file, and the
 * account row itself.
 */
interface AccountDataDeleteRepository {
    /** Deletes the account's rows in the IMAP account tables and the account row. */
    suspend fun deleteImapAccountRecord(account: AccountModel)

    /** Clears the account's data so it no longer counts as in use. */
    suspend fun forceChangeAccountUnused(account: AccountModel)

    /** Deletes every row the account owns, and the account row last. */
    suspend fun deleteAccountRecord(account: AccountModel)

    /** Deletes the account's preference file, named by its hash. */
    suspend fun deleteAccountPreferences(identifier: AccountHash)

    /** The account stored under [accountId], or null once it is gone. */
    suspend fun getPossiblyDeletedAccount(accountId: AccountId): Flow<AccountModel?>
}
