/*
 * Keeps MessageSubInfo rows per account and uid: batch insert and update, a Flow read by uid set,
 * a bulk delete by account, and a targeted UPDATE that stores SPF, DKIM, DMARC and related results
 * in place.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.MessageSubInfoDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MessageSubInfoDao {

    @Query("SELECT * FROM MessageSubInfo WHERE uid IN (:uids) AND accountId = :accountId")
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<MessageSubInfoDto>>

    @Insert
    suspend fun insert(messageSubInfoDtoArgs: Array<MessageSubInfoDto>)

    @Update
    suspend fun update(messageSubInfoDtoArgs: Array<MessageSubInfoDto>)

    @Query("UPDATE MessageSubInfo " +
            "SET xApparentlyTo = :xApparentlyTo, spfIp = :spfIp, spfEnvelopeFromDomain = :spfEnvelopeFromDomain, " +
            "dkimDomains = :dkimDomains, dmarcStatus = :dmarcStatus, spfStatus = :spfStatus, toEmail = :toEmail, " +
            "isSpoofing = :spoofing, dkimStatus = :dkimStatus WHERE uid = :uid AND accountId = :accountId")
    /**
     * Every listed column is overwritten on the row matched by uid and accountId. Passing null to
     * a nullable argument writes NULL, and spoofing is bound to the isSpoofing column.
     */
    suspend fun updateAuthenticationResults(accountId: Long, uid: String, xApparentlyTo: String,
                                            toEmail: String,
                                            spfStatus: String?, spfIp: String, spfEnvelopeFromDomain: String,
                                            dkimStatus: String?, dkimDomains: String?,
                                            dmarcStatus: String?, spoofing: Boolean?)

    @Query("DELETE FROM MessageSubInfo WHERE accountId IN (:accountIds) ")
    suspend fun deleteByAccountIds(accountIds: LongArray)

}
