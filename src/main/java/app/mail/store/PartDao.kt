/*
 * Stores the Part rows of each message, keyed in queries by uid, partId, folderId and accountId,
 * and manages thumbnails by URL. saveThumbnail writes bytes to the rows found by thumbnailUrl, and
 * updateThumbnailUrl moves rows from one URL to another. Bytes saved after a move must therefore
 * use the new URL.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.PartDto
import kotlinx.coroutines.flow.Flow

@Dao
interface PartDao {
    @Query("SELECT * FROM Part WHERE uid IN (:uids) AND accountId = :accountId AND folderId = :folderId")
    fun observeByFolderAndUids(accountId: Long, folderId: String, vararg uids: String): Flow<List<PartDto>>

    @Query("SELECT * FROM Part WHERE uid = :uid AND accountId = :accountId ")
    fun observeByUid(accountId: Long, uid: String): Flow<List<PartDto>>

    @Insert
    suspend fun insert(partDtos: Array<PartDto>)

    @Update
    suspend fun update(partDtos: Array<PartDto>)

    @Query("DELETE FROM Part WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    @Query("DELETE FROM Part WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)

    @Query("DELETE FROM Part WHERE folderId = :folderId AND uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByFolderAndUids(accountId: Long, folderId: String, uids: Array<String>)

    /**
     * Matches thumbnailUrl across all accounts and messages, so every row sharing the URL gets the
     * same bytes; no match writes nothing.
     */
    @Query("UPDATE Part SET thumbnailData = :data WHERE thumbnailUrl = :thumbnailUrl")
    suspend fun saveThumbnail(thumbnailUrl: String, data: ByteArray)

    /**
     * A null newThumbnailUrl sets the column to NULL, and after that saveThumbnail can no longer
     * reach those rows by URL.
     */
    @Query("UPDATE Part SET thumbnailUrl = :newThumbnailUrl WHERE thumbnailUrl = :oldThumbnailUrl")
    suspend fun updateThumbnailUrl(oldThumbnailUrl: String, newThumbnailUrl: String?)

    @Query("SELECT * FROM Part WHERE uid = :uid AND partId = :partId AND accountId = :accountId")
    fun observeByPartId(accountId: Long, uid: String, partId: String): Flow<List<PartDto>>
}
