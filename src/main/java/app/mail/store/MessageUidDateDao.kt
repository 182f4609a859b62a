/*
 * Works on message_table with one-shot suspend calls instead of Flows. It lists the uid and send
 * date of each message in a folder, counts a folder's messages, and writes uid and date rows.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import app.mail.dto.UidAndDateDto
import app.mail.model.UidAndDate

@Dao
interface MessageUidDateDao {
    /**
     * send_date is aliased to date so that Room can fill the fields of UidAndDate.
     */
    @Query(
        """
            SELECT
            uid as uid,
            send_date As date
            FROM message_table where account_id = :accountId AND folder_id = :folderId
    """
    )
    suspend fun getFolderMessages(
        accountId: Long,
        folderId: String
    ): List<UidAndDate>

    @Query("SELECT COUNT(*) FROM message_table WHERE account_id = :accountId AND folder_id = :folderId")
    suspend fun countByFolder(
        accountId: Long,
        folderId: String
    ): Long

    /**
     * REPLACE deletes a clashing row and inserts a new one, whereas replaceUidAndDates below
     * updates the row in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUidAndDates(uidAndDateDtos: List<UidAndDateDto>)

    @Query("DELETE FROM message_table WHERE account_id IN (:accountIds);")
    suspend fun deleteByAccountIds(vararg accountIds: Long)

    @Upsert
    suspend fun replaceUidAndDates(uidAndDateDtos: List<UidAndDateDto>)
}
