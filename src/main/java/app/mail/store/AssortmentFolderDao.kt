/*
 * Reads and writes assortment folder rows keyed by account and folder, and deletes them per
 * account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.AssortmentFolderDto
import kotlinx.coroutines.flow.Flow

@Dao
interface AssortmentFolderDao {

    /**
     * In SQL, folder_id = NULL is never true, so a null folderId always yields an empty list.
     */
    @Query("SELECT * FROM assortment_folder_table WHERE account_id = :accountId AND folder_id = :folderId;")
    fun observeByAccountAndFolder(accountId: Long, folderId: String?): Flow<List<AssortmentFolderDto>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAssortmentFolders(vararg assortmentFolderDtos: AssortmentFolderDto)

    @Query("DELETE FROM assortment_folder_table WHERE account_id = :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
