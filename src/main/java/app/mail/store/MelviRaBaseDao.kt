/*
 * Keeps the local_draft_base_table row for an account, and offers an existence check and a
 * per-account delete.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.MelviRaBaseDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MelviRaBaseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMelviRaBase(melviRaBaseDto: MelviRaBaseDto)

    /**
     * Emits null while the account has no row, and if there are several rows only the first is
     * mapped.
     */
    @Query("SELECT * FROM local_draft_base_table WHERE account_id == :accountId;")
    fun observeByAccountId(accountId: Long): Flow<MelviRaBaseDto?>

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM local_draft_base_table WHERE account_id == :accountId);")
    fun observeExists(accountId: Long): Flow<Boolean>

    @Query("DELETE FROM local_draft_base_table WHERE account_id == :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
