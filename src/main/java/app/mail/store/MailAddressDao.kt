/*
 * Stores mail addresses per account, folder and uid, and reads them as Flows scoped to one folder
 * or to all folders of an account.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import app.mail.dto.AddressDto
import kotlinx.coroutines.flow.Flow

@Dao
interface MailAddressDao {
    @Query(
        "SELECT " +
            "* " +
            "FROM address_table " +
            "WHERE account_id = :accountId AND folder_id = :folderId AND uid IN(:uids);"
    )
    fun observeByAccountFolderAndUids(
        accountId: Long,
        folderId: String,
        vararg uids: String
    ): Flow<List<AddressDto>>

    /**
     * On a key clash, IGNORE keeps the stored row, while upsertAddresses below updates it instead.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAddresses(vararg addressDtos: AddressDto)

    /**
     * Upsert inserts new rows and updates rows whose primary key already exists, without deleting
     * them first.
     */
    @Upsert
    suspend fun upsertAddresses(vararg addressDtos: AddressDto)

    @Query(
        "DELETE FROM address_table " +
            "WHERE account_id = :accountId AND folder_id = :folderId AND uid IN(:uids);"
    )
    suspend fun deleteByAccountFolderAndUids(accountId: Long, folderId: String, uids: Array<String>)

    @Query(
        "SELECT " +
            "* " +
            "FROM address_table " +
            "WHERE account_id = :accountId AND uid IN(:uids);"
    )
    /**
     * Unlike observeByAccountFolderAndUids, this matches uids in any folder of the account.
     */
    fun observeByAccountAndUids(accountId: Long, vararg uids: String): Flow<List<AddressDto>>

    @Query("DELETE FROM address_table WHERE account_id IN (:accountIds);")
    suspend fun deleteByAccountIds(vararg accountIds: Long)
}
