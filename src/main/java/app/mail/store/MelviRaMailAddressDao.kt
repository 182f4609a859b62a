/*
 * Keeps the address rows of local_draft_address_table per account; they are read as a Flow,
 * replaced on a key clash and cleared per account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.MelviRaMailAddressDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MelviRaMailAddressDao {

    @Query("SELECT * FROM local_draft_address_table WHERE account_id == :accountId;")
    fun observeByAccountId(accountId: Long): Flow<List<MelviRaMailAddressDto>>

    /**
     * An empty list inserts nothing, and REPLACE overwrites rows whose key already exists.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMailAddresses(
        melviRaMailAddressDtoList: List<MelviRaMailAddressDto>
    )

    @Query("DELETE FROM local_draft_address_table WHERE account_id == :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
