/*
 * Streams the account entries that match an id as a Flow.
 */
package mail.search

import kotlinx.coroutines.flow.Flow

interface AccountQuery {
    fun findAccounts(accountId: Long): Flow<List<AccountDatabaseViewDto>>
}
