/*
 * Reads and writes message rows as SearchListDto, scoped by account, folder and uid. Reads are
 * Flows that re-emit on table changes, and deletes go by a set of uids or by whole accounts.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.SearchListDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageDao {
    @Query(
        "SELECT * FROM message_table " +
            "WHERE account_id = :accountId AND folder_id = :folderId AND uid IN(:uids);"
    )
    /**
     * Because uids is a vararg, a call with no uids produces IN() and emits only empty lists.
     */
    fun observeByAccountFolderAndUids(
        accountId: Long,
        folderId: String,
        vararg uids: String
    ): Flow<List<SearchListDto>>

    @Query(
        "SELECT " +
            "* " +
            "FROM message_table where account_id = :accountId;"
    )
    fun observeByAccountId(accountId: Long): Flow<List<SearchListDto>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(vararg messages: SearchListDto)

    @Update
    suspend fun updateMessages(vararg messages: SearchListDto)

    /**
     * Matches these uids across all folders of the account.
     */
    @Query("SELECT * FROM message_table WHERE account_id = :accountId AND uid IN (:uids);")
    fun observeByAccountAndUids(accountId: Long, vararg uids: String): Flow<List<SearchListDto>>

    @Query("SELECT * FROM message_table;")
    fun observeAll(): Flow<List<SearchListDto>>

    /**
     * This vararg form and the List form below run the same delete, so pick whichever matches the
     * caller's collection.
     */
    @Query("DELETE FROM message_table WHERE account_id = :accountId AND uid IN (:uids);")
    suspend fun deleteByAccountAndUids(accountId: Long, vararg uids: String)

    @Query("DELETE FROM message_table WHERE account_id = :accountId AND uid IN(:uidList) ;")
    suspend fun deleteByAccountAndUidList(accountId: Long, uidList: List<String>)

    /**
     * MessageUidDateDao also deletes from this same table by account.
     */
    @Query("DELETE FROM message_table WHERE account_id IN (:accountIds);")
    suspend fun deleteByAccountIds(vararg accountIds: Long)
}
