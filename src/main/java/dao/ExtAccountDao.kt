package dao

import androidx.room.Dao
import androidx.room.Query

/**
 * Room DAO of the ExtAccount table. AppDatabase hands it out; the account-data deletion removes an
 * ID's rows through it.
 */
@Dao
interface ExtAccountDao {
    @Query("DELETE FROM ExtAccount WHERE yid = :yid")
    suspend fun deleteByYid(yid: String)
}
