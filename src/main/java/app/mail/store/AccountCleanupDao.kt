/*
 * Deletes every folder_table row that belongs to one account id.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Query

@Dao
interface AccountCleanupDao {

    @Query("DELETE FROM folder_table WHERE account_id = :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
