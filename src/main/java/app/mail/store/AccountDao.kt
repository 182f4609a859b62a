/*
 * Gives Room access to account_table. Flow queries re-emit on table changes, REPLACE inserts
 * overwrite rows with the same key, and deletes go by row id or by authentication id.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.mail.dto.AccountDto
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountDao {
    /**
     * LIKE matching means % and _ in name act as wildcards, and ASCII letters compare
     * case-insensitively.
     */
    @Query("select * from account_table where address like :name;")
    fun observeByName(name: String): Flow<AccountDto>

    @Query("select * from account_table;")
    fun observeAllAccounts(): Flow<List<AccountDto>>

    /**
     * Emits the account with the lowest _id, or null while the table is empty.
     */
    @Query("select * from account_table order by _id limit 1;")
    fun observeFirstAccount(): Flow<AccountDto?>

    /**
     * REPLACE deletes any row that clashes on a unique key before inserting, and the return is the
     * new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccount(account: AccountDto): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAccounts(vararg accountDtos: AccountDto)

    /**
     * Rows are matched by primary key, and the result counts only the rows actually updated.
     */
    @Update
    suspend fun updateAccounts(vararg accounts: AccountDto): Int

    // region local do not use
    @Query("select * from account_table;")
    fun observeAccounts(): Flow<List<AccountDto>>

    @Query("select * from account_table where _id = :id ;")
    fun observeAccountById(id: Long): Flow<AccountDto>

    @Query("SELECT * FROM account_table WHERE is_enabled = 1;")
    fun observeActiveAccounts(): Flow<List<AccountDto>>
    // endregion

    @Query("DELETE FROM account_table WHERE _id = :accountId;")
    suspend fun deleteAccountById(accountId: Long)

    @Query("DELETE FROM account_table WHERE authentication_id = :accountId;")
    suspend fun clearAccountData(accountId: Long)

    @Query("select * from account_table where authentication_id = :authenticationId;")
    fun observeByAuthenticationId(authenticationId: String): Flow<AccountDto?>
}
