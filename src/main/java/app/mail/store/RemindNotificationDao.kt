/*
 * Manages Reminder rows per account and uid. Both inserts use IGNORE, so a row that clashes on a
 * key is skipped without error, and insertAndGetIds returns -1 for each skipped row. Reads include
 * a paged list that leaves out chosen folders.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.RemindNotificationDto
import kotlinx.coroutines.flow.Flow

@Dao
interface RemindNotificationDao {

    @Query("SELECT * FROM Reminder WHERE accountId = :accountId")
    fun observeByAccountId(accountId: Long): Flow<List<RemindNotificationDto>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(remindNotificationDto: Array<RemindNotificationDto>)

    // "specifiedTime"보다 과거의 데이터를 삭제한다!
    @Query("DELETE FROM Reminder WHERE reminderDate < :specifiedTime")
    suspend fun deleteBefore(specifiedTime: Long)

    @Query("DELETE FROM Reminder WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    @Query("SELECT * FROM Reminder WHERE uid IN (:uids) AND accountId = :accountId ")
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<RemindNotificationDto>>

    @Query("DELETE FROM Reminder WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)

    /**
     * SQLite treats a negative LIMIT as no limit and a negative OFFSET as zero, so a null limit
     * and offset return every row. For example, offset 20 with limit 10 gives the 21st to 30th
     * rows by uid descending, and an empty exclusion list excludes nothing.
     */
    @Query("SELECT * FROM Reminder WHERE accountId = :accountId AND folderId NOT IN (:excludeFolderIds) ORDER BY uid DESC LIMIT IFNULL(:limit, -1) OFFSET IFNULL(:offset, -1)")
    fun observePageExcludingFolders(accountId: Long, offset:Int?, limit: Int?, vararg excludeFolderIds: String): Flow<List<RemindNotificationDto>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAndGetIds(remindNotificationDto: Array<RemindNotificationDto>): List<Long>
}
