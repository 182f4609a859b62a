/*
 * Persists CollaborationInfo rows per account and uid, with Flow reads and suspend writes.
 * Schedule changes go through updateCollaborationInfo, which checks for nulls and then hands off
 * to the single UPDATE in updateSchedule. Deletes can target a whole account, a set of uids, or
 * one uid with one registrationStatus.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.mail.dto.CollaborationInfoDto
import kotlinx.coroutines.flow.Flow

@Dao
interface CollaborationInfoDao {

    @Query("SELECT * FROM CollaborationInfo WHERE uid IN (:uids) AND accountId = :accountId")
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<CollaborationInfoDto>>

    @Insert
    suspend fun insert(collaborationInfoDtos: Array<CollaborationInfoDto>)

    @Query("""
        UPDATE CollaborationInfo SET registrationStatus = :updatedRegistrationStatus,
        startDate = :updatedStartDate,
        startTime = :updatedStartTime
        WHERE uid = :uid AND collaborationId = :collaborationId AND accountId = :accountId
    """)
    /**
     * A row is changed only when uid, collaborationId and accountId all match, so the same uid
     * under another collaborationId stays untouched.
     */
    suspend fun updateSchedule(accountId: Long, updatedRegistrationStatus: Int, updatedStartDate: String, updatedStartTime: String, uid: String, collaborationId: String)

    @Transaction
    suspend fun updateCollaborationInfo(accountId: Long, collaborationInfoDto: CollaborationInfoDto, uid: String, collaborationId: String) {
        // If startDate or startTime is null, nothing is written, not even registrationStatus; uid
        // and collaborationId come from the arguments, not from the dto.
        if(collaborationInfoDto.startDate != null && collaborationInfoDto.startTime != null) {
            updateSchedule(accountId, collaborationInfoDto.registrationStatus, collaborationInfoDto.startDate, collaborationInfoDto.startTime, uid, collaborationId)
        }
    }

    @Query("DELETE FROM CollaborationInfo WHERE accountId = :accountId ")
    suspend fun deleteByAccountId(accountId: Long)

    @Query("DELETE FROM CollaborationInfo WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)

    /**
     * IN with one bound Int works as an equality test on registrationStatus.
     */
    @Query("DELETE FROM CollaborationInfo WHERE uid = :uid AND accountId = :accountId AND registrationStatus IN (:type)")
    suspend fun deleteByUidAndType(accountId: Long, uid: String, type: Int)

    @Query("SELECT * FROM CollaborationInfo WHERE accountId = :accountId ORDER BY uid ASC")
    fun observeByAccountId(accountId: Long): Flow<List<CollaborationInfoDto?>>
}
