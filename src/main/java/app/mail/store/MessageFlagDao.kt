/*
 * Stores per-message flag info keyed by account, folder and uid. Inserts replace clashing rows,
 * updates match by primary key, and deletes go by folder-scoped uids or by account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.MessageFlagInfoDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageFlagDao {
    @Query(
        "SELECT " +
            "* " +
            "FROM message_flag_table " +
            "WHERE account_id = :accountId AND folder_id = :folderId AND uid IN(:uids);"
    )
    /**
     * This query is scoped to one folder, whereas observeByAccountAndUids below ignores the
     * folder.
     */
    fun observeByAccountFolderAndUids(
        accountId: Long,
        folderId: String,
        vararg uids: String
    ): Flow<List<MessageFlagInfoDto>>

    @Query(
        "SELECT " +
            "* " +
            "FROM message_flag_table " +
            "WHERE account_id = :accountId AND uid IN(:uids);"
    )
    fun observeByAccountAndUids(accountId: Long, vararg uids: String): Flow<List<MessageFlagInfoDto>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessageFlags(vararg messageFlagInfoDtos: MessageFlagInfoDto)

    /**
     * Rows whose primary key is not already stored are skipped, not inserted.
     */
    @Update
    suspend fun updateMessageFlags(vararg messageFlagInfoDtos: MessageFlagInfoDto)

    @Query(
        "DELETE FROM message_flag_table " +
            "WHERE account_id = :accountId AND folder_id = :folderId AND uid in(:uids);"
    )
    /**
     * Because uids is an array, an empty one makes IN() match no rows.
     */
    suspend fun deleteByAccountFolderAndUids(accountId: Long, folderId: String, uids: Array<String>)

    @Query("DELETE FROM message_flag_table WHERE account_id IN (:accountIds);")
    suspend fun deleteByAccountIds(vararg accountIds: Long)
}
