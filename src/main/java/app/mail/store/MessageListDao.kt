/*
 * Stores MessageList rows per account and folder, readable as Flows by folder, by uid set, or for
 * the whole table. Writes are batch suspend calls; insert aborts on a key clash, and deletes take
 * several account ids or a set of uids within one account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.MessageListDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageListDao {

    @Query("SELECT * FROM MessageList WHERE folderId = :folderId AND accountId = :accountId")
    fun observeByFolderId(accountId: Long, folderId: String): Flow<List<MessageListDto>>

    @Query("SELECT * FROM MessageList WHERE uid IN (:uids) AND accountId = :accountId AND folderId = :folderId")
    fun observeByFolderAndUids(accountId: Long, folderId: String, vararg uids: String): Flow<List<MessageListDto>>

    @Query("SELECT * FROM MessageList WHERE uid IN (:uids) AND accountId = :accountId")
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<MessageListDto>>

    /**
     * Returns rows of every account and folder.
     */
    @Query("SELECT * FROM MessageList")
    fun observeAll(): Flow<List<MessageListDto>>

    @Insert
    suspend fun insert(messageListDtoArgs: Array<MessageListDto>)

    @Update
    suspend fun update(messageListDtoArgs: Array<MessageListDto>)

    @Query("DELETE FROM MessageList WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    @Query("DELETE FROM MessageList WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)

    /**
     * Runs the same statement as deleteByUids but takes a List instead of an Array; an empty list
     * deletes nothing.
     */
    @Query("DELETE FROM MessageList WHERE uid IN (:uidList) AND accountId = :accountId")
    suspend fun deleteByUidList(accountId: Long, uidList: List<String>)
}
