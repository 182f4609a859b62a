/*
 * Keeps the attachment rows of local_draft_attachment_table per account; they are read as a Flow,
 * written with REPLACE and removed per account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.MelviRaAttachmentDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MelviRaAttachmentDao {

    /**
     * SQLite reads == as =, so this is a plain equality match on account_id.
     */
    @Query("SELECT * FROM local_draft_attachment_table WHERE account_id == :accountId;")
    fun observeByAccountId(accountId: Long): Flow<List<MelviRaAttachmentDto>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAttachments(
        melviRaAttachmentDtoList: List<MelviRaAttachmentDto>
    )

    @Query("DELETE FROM local_draft_attachment_table WHERE account_id == :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
