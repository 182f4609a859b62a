package app.auth.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the stored auth states (implemented by [AuthStateDao]).
 */
@Dao
interface AuthDao {

    /**
     * Emits the account's auth state, or null while there is none, and again on every change.
     */
    @Query("SELECT * FROM auth_states WHERE accountName = ?")
    fun findByAccountName(accountName: String): Flow<AuthEntity?>

    /**
     * Replaces any state already stored for the same account.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: AuthEntity)
}
