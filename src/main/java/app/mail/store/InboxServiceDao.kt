/*
 * Holds inbox service rows per account, folder and uid. Inserts keep existing rows, updates
 * overwrite rows by key, and deletes go by uid, by account or by clearing the whole table.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.InboxServicesDto
import kotlinx.coroutines.flow.Flow

@Dao
interface InboxServiceDao {

    @Query(
        "SELECT * FROM inbox_service_table " +
                "WHERE account_id = :accountId AND folder_id = :folderId AND uid IN(:uids);"
    )
    fun observeByAccountFolderAndUids(
        accountId: Long,
        folderId: String,
        vararg uids: String
    ): Flow<List<InboxServicesDto>>

    /**
     * IGNORE skips any row whose key already exists and leaves the stored row unchanged; use
     * updateInboxServices to change such a row.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertInboxServices(vararg inboxServicesDto: InboxServicesDto)

    /**
     * Matches these uids in every account and folder.
     */
    @Query("delete from inbox_service_table where uid in (:uidList)")
    suspend fun deleteByUids(uidList: List<String>)

    @Query("delete from inbox_service_table")
    suspend fun deleteAll()

    @Update
    suspend fun updateInboxServices(vararg inboxServicesDto: InboxServicesDto)

    @Query("DELETE FROM inbox_service_table WHERE account_id IN (:accountIds);")
    suspend fun deleteByAccountIds(vararg accountIds: Long)
}
