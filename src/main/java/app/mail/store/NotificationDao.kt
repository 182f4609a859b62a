/*
 * Tracks per-account Notification rows whose status separates listed entries from ones marked for
 * deletion. The existence check and the list keep only status above -1, while observeCount counts
 * status below 1. Inserts replace rows that clash on a key.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.NotificationDto
import kotlinx.coroutines.flow.Flow

@Dao
interface NotificationDao {

    /**
     * EXISTS reduces the match to a single true or false, so the Flow emits a Boolean rather than
     * rows.
     */
    @Query("SELECT EXISTS(SELECT * FROM Notification WHERE accountId = :accountId AND folderId = :folderId AND messageId = :mid AND status > -1)")
    fun observeExists(accountId: Long, folderId: String, mid: String): Flow<Boolean>

    // Sender names are resolved from the contacts of accountIdForResolveContact (defaults to accountId)
    @Query("""
        SELECT Notification.*,
            (SELECT contactName FROM Contact WHERE email = Notification.fromEmail AND accountId = :accountIdForResolveContact LIMIT 1) AS contactName
        FROM Notification
        WHERE accountId = :accountId AND status > -1
        ORDER BY receivedDate DESC
    """)
    fun findByAccountId(accountId: Long,
                        accountIdForResolveContact: Long = accountId,
    ): Flow<List<NotificationDto>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(notificationDtos: Array<NotificationDto>)

    @Query("DELETE FROM Notification WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

    // 삭제 대기(-1), 삭제(0)를 합한 알림 갯수
    @Query("""
        SELECT COUNT(*) FROM Notification 
        WHERE status < 1
        AND accountId IN (:accountIds)
    """)
    /**
     * Example: statuses -1, 0, 1 and 2 give a count of 2; a status 0 row counts here and is still
     * listed by findByAccountId.
     */
    fun observeCount(vararg accountIds: Long): Flow<Long>
}
