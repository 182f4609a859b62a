/*
 * Reads and writes MessageInfo rows addressed by uid within an accountId, optionally narrowed to
 * one folderId. Reads are Flows that emit again when the table changes. Insert keeps Room's
 * default abort on conflict, update matches by primary key, and deletes cover several accounts or
 * several uids at once.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.MessageInfoDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageInfoDao {

    @Query("SELECT * FROM MessageInfo WHERE uid IN (:uids) AND accountId = :accountId AND folderId = :folderId")
    fun observeByFolderAndUids(accountId: Long, folderId: String, vararg uids: String): Flow<List<MessageInfoDto>>

    @Query("SELECT * FROM MessageInfo WHERE uid IN (:uids) AND accountId = :accountId")
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<MessageInfoDto>>

    @Insert
    suspend fun insert(messageInfoDtos: Array<MessageInfoDto>)

    @Update
    suspend fun update(messageInfoDtos: Array<MessageInfoDto>)

    @Query("DELETE FROM MessageInfo WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    @Query("DELETE FROM MessageInfo WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)
}
