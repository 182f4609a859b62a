/*
 * Reads and writes per-account CollaborationConfig rows as Flows sorted by type, then repeatCycle,
 * then startDay, with batch insert, primary-key update and whole-account delete.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.CollaborationConfigDto
import kotlinx.coroutines.flow.Flow

@Dao
interface CollaborationConfigDao {

    /**
     * Room fills the single object from the first row, so among several rows of one type it emits
     * the one with the smallest repeatCycle, then startDay; no row gives null.
     */
    @Query("SELECT * FROM CollaborationConfig WHERE type = :type AND accountId = :accountId ORDER BY repeatCycle ASC, startDay ASC")
    fun observeByType(accountId: Long, type: Int): Flow<CollaborationConfigDto?>

    @Query("SELECT * FROM CollaborationConfig WHERE accountId = :accountId ORDER BY type ASC, repeatCycle ASC, startDay ASC")
    fun observeByAccountId(accountId: Long): Flow<List<CollaborationConfigDto?>>

    @Insert
    suspend fun insert(collaborationConfigDtos: Array<CollaborationConfigDto>)

    @Update
    suspend fun update(collaborationConfigDtos: Array<CollaborationConfigDto>)

    @Query("DELETE FROM CollaborationConfig WHERE accountId = :accountId ")
    suspend fun deleteByAccountId(accountId: Long)
}
