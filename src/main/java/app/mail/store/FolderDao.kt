/*
 * Reads and writes Folder rows keyed by folderId within an accountId. Single-folder reads by
 * folderId, oldFolderId or type emit one FolderDto, and list reads come sorted by priority. Insert
 * replaces any clashing row, while update rewrites the row matched by primary key.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.FolderDto
import kotlinx.coroutines.flow.Flow

@Dao
interface FolderDao {

    /**
     * REPLACE removes a conflicting row first, so inserting an existing folder overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(folder: FolderDto)

    @Query("DELETE FROM Folder WHERE folderId IN (:folderIds) AND accountId = :accountId")
    suspend fun deleteByFolderIds(accountId: Long, folderIds: Array<String>)

    @Query("SELECT * FROM Folder WHERE folderId = :folderId AND accountId = :accountId")
    fun observeByFolderId(accountId: Long, folderId: String): Flow<FolderDto>

    @Query("SELECT * FROM Folder WHERE folderId IN (:folderIds) AND accountId = :accountId")
    fun observeByFolderIds(accountId: Long, vararg folderIds: String): Flow<List<FolderDto>>

    @Query("SELECT * FROM Folder WHERE oldFolderId = :oldFolderId AND accountId = :accountId")
    fun observeByOldFolderId(accountId: Long, oldFolderId: String): Flow<FolderDto>

    @Query("DELETE FROM Folder WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    @Query("DELETE FROM Folder WHERE folderId = :folderId AND accountId = :accountId")
    suspend fun deleteByFolderId(accountId: Long, folderId: String)

    @Query("SELECT * FROM Folder WHERE accountId = :accountId ORDER BY priority ASC")
    fun observeByAccountId(accountId: Long): Flow<List<FolderDto>>

    /**
     * The value is compared with the type column, and LIMIT 1 keeps only the first match when
     * several folders share it.
     */
    @Query("SELECT * FROM Folder WHERE type = :name AND accountId = :accountId LIMIT 1")
    fun observeByName(accountId: Long, name: String): Flow<FolderDto>

    @Update
    suspend fun update(folder: FolderDto)
}
