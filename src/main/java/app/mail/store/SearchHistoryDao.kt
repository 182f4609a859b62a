/*
 * Keeps each account's search history, newest first by search_date_time, and deletes by row id or
 * by account, returning the number of rows removed.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.mail.dto.SearchHistoryDto
import kotlinx.coroutines.flow.Flow

@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM search_history_table WHERE account_id = :accountId ORDER BY search_date_time DESC;")
    fun observeByAccountId(accountId: Long): Flow<List<SearchHistoryDto>>

    /**
     * No conflict strategy is given, so a key clash throws under Room's default ABORT.
     */
    @Insert
    suspend fun insertSearchHistories(vararg searchHistoryDtos: SearchHistoryDto)

    @Query("DELETE FROM search_history_table WHERE _id IN (:ids);")
    suspend fun deleteByIds(ids: LongArray): Int

    @Query("DELETE FROM search_history_table WHERE account_id in (:accountIds);")
    suspend fun deleteByAccountIds(accountIds: LongArray): Int
}
