/*
 * Stores per-account information rows, which are read as a Flow by account id, written with
 * REPLACE so clashing rows are overwritten, and cleared per account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.AccountInformationDto
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountInformationDao {
    @Query("select * from account_information_table where account_id = :accountId;")
    fun observeByAccountId(accountId: Long): Flow<List<AccountInformationDto>>

    /**
     * Several rows can be passed in one call, and a call with no arguments writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccountInformation(vararg accountInformationDtos: AccountInformationDto)

    @Query("DELETE FROM account_information_table WHERE account_id = :accountId;")
    suspend fun deleteByAccountId(accountId: Long)
}
