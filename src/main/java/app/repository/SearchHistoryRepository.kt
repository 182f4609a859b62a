/*
 * A suspend write that stores a search query with an id, an AccountId and a Long update date.
 */
package app.repository

import account.AccountId

interface SearchHistoryRepository {
    suspend fun saveSearchQuery(
        id: Long,
        accountId: AccountId,
        searchQuery: String,
        updateDate: Long
    )
}
