/*
 * Removes all yid_table rows whose yid equals the given string.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Query

@Dao
interface YidDao {
    @Query("DELETE FROM yid_table WHERE yid = :yid;")
    suspend fun deleteByYid(yid: String)
}
