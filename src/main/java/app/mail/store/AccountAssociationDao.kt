/*
 * Gives Room access to account associations, each linking a child account id to a parent account
 * id. Queries return Flows that re-emit when the table changes, and writes are suspend calls.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.mail.dto.AccountAssociationDto
import kotlinx.coroutines.flow.Flow

@Dao
interface AccountAssociationDao {
    @Query("SELECT * FROM account_association_table WHERE child_account_id = :childAccountId;")
    fun observeByChildAccountId(childAccountId: Long): Flow<List<AccountAssociationDto>>

    @Query("SELECT * FROM account_association_table WHERE parent_account_id = :parentAccountId;")
    fun observeByParentAccountId(parentAccountId: Long): Flow<List<AccountAssociationDto>>

    @Query("SELECT * FROM account_association_table WHERE parent_account_id = :parentAccountId;")
    fun observeAllByParentAccountId(parentAccountId: Long): Flow<List<AccountAssociationDto>>

    /**
     * No conflict strategy is given, so Room's default ABORT makes this insert throw on a key
     * clash; it returns the new row id.
     */
    @Insert
    suspend fun insertAssociation(association: AccountAssociationDto): Long

    /**
     * Returns how many rows were deleted.
     */
    @Query("DELETE FROM account_association_table WHERE _id IN (:ids);")
    suspend fun deleteByIds(ids: LongArray): Int

    /**
     * insertでOverride
     */
    suspend fun insertOverrodeOnChildAccountId(association: AccountAssociationDto): Long {
        // childAccountIdの重複があったら削除する
        deleteByIds(longArrayOf(association.childAccountId))

        // create new association
        return insertAssociation(association)
    }
}
