/*
 * Per-account recipient storage: a Flow observes the RecipientEntry list, and suspending calls
 * save or clear it by AccountId.
 */
package mail.draft

import account.AccountId
import kotlinx.coroutines.flow.Flow
import melvira.RecipientEntry

interface MailAddressRepository {

    fun observeMailAddresses(accountId: AccountId): Flow<List<RecipientEntry>>

    suspend fun saveMailAddresses(accountId: AccountId, mailAddresses: List<RecipientEntry>)

    suspend fun clearMailAddresses(accountId: AccountId)
}
