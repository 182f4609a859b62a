/*
 * Records search queries per account in the search history DAO and trims the stored list before
 * each insert.
 */
package app.mail.repository

import account.AccountId
import app.mail.dto.SearchHistoryDto
import app.mail.store.SearchHistoryDao
import app.repository.SearchHistoryRepository
import kotlinx.coroutines.flow.first

internal class SearchHistoryRepositoryImpl(
    private val searchHistoryDao: SearchHistoryDao,
) : SearchHistoryRepository {
    override suspend fun saveSearchQuery(
        id: Long,
        accountId: AccountId,
        searchQuery: String,
        updateDate: Long,
    ) {
        // Takes one snapshot of the flow instead of collecting it.
        val histories = searchHistoryDao.observeByAccountId(accountId.value).first()
        // Keeps only the first four rows in the DAO's order, so the new entry makes at most five.
        // For example, seven stored rows lose indices 4 to 6.
        if (histories.size >= 5) {
            val lastIds = histories.subList(4, histories.size).map { it._id }
            searchHistoryDao.deleteByIds(lastIds.toLongArray())
        }
        searchHistoryDao.insertSearchHistories(
            searchHistoryDtos =
                *arrayOf(
                    SearchHistoryDto(
                        _id = id,
                        accountId = accountId.value,
                        searchQuery = searchQuery,
                        updateDate = updateDate,
                    ),
                ),
        )
    }
}
