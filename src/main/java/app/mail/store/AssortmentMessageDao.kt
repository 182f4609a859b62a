/*
 * Stores, observes and deletes per-account AssortmentMessage rows that carry a category for each
 * uid. Reads return Flows, and writes are suspend calls; update loops over an array and runs one
 * category-only UPDATE per element inside a single transaction.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import app.mail.dto.AssortmentMessageDto
import kotlinx.coroutines.flow.Flow

@Dao
interface AssortmentMessageDao {

    @Insert
    suspend fun insert(assortmentMessageDto: Array<AssortmentMessageDto>)

    @Query("""
        SELECT * FROM AssortmentMessage
        WHERE uid IN (:uids) AND accountId = :accountId
    """)
    fun observeByUids(accountId: Long, vararg uids: String): Flow<List<AssortmentMessageDto>>

    @Query("""
        SELECT * FROM AssortmentMessage
        WHERE accountId = :accountId
    """)
    fun observeByAccountId(accountId: Long): Flow<List<AssortmentMessageDto>>

    @Query("""
        UPDATE AssortmentMessage SET category = :category
        WHERE accountId = :accountId AND uid = :uid
    """)
    suspend fun updateMessage(accountId: Long, uid: String, category: String)

    @Transaction
    suspend fun update(assortmentMessageDto: Array<AssortmentMessageDto>) {
        assortmentMessageDto.forEach { dto ->
            updateMessage(dto.accountId, dto.uid, dto.category)
        }
    }

    @Query("DELETE FROM AssortmentMessage WHERE accountId = :accountId")
    suspend fun deleteByAccountId(accountId: Long)

    @Query("DELETE FROM AssortmentMessage WHERE uid IN (:uids) AND accountId = :accountId")
    suspend fun deleteByUids(accountId: Long, uids: Array<String>)
}
