/*
 * Persists queued mail actions per account together with their execution state. Callers read
 * pending work by a list of statuses and insert new actions with REPLACE. They then move rows to a
 * new status and retry count in bulk. Finished rows are deleted by id, by account, or by account,
 * uid and action type.
 */
package app.mail.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.mail.dto.ActionQueueDto
import app.mail.model.ActionQueueWithFolderRawName
import kotlinx.coroutines.flow.Flow

@Dao
interface ActionQueueDao {

    @Query("SELECT * FROM action_queue_table WHERE account_id = :accountId ORDER BY _id;")
    fun observeByAccountId(accountId: Long): Flow<List<ActionQueueDto>>

    /**
     * DB内のDtoの並び順そのままに, 与えられたキューのリストをリストにして返す
     */
    @Query(
        "SELECT * FROM action_queue_table " +
            "WHERE account_id = :accountId AND execute_status in (:executeStatusList) ORDER BY _id;"
    )
    /**
     * An empty executeStatusList expands to IN (), which SQLite treats as false, so only empty
     * lists are emitted.
     */
    fun observeQueuedActionsByAccountAndStatus(
        accountId: Long,
        executeStatusList: List<Int>
    ): Flow<List<ActionQueueDto>>

    /**
     * The INNER JOIN drops any queued action whose folder_id has no row in folders, and it adds
     * that folder's raw_name as folder_raw_name.
     */
    @Query(
        """
            SELECT
            _id,uid, action_type, execute_status, message_action_retry_count, account_id, action_queue_table.folder_id AS folder_id, folders.raw_name AS folder_raw_name
            FROM action_queue_table INNER JOIN folders ON action_queue_table.folder_id = folders.folder_id
            WHERE action_queue_table.account_id = :accountId AND execute_status in (:executeStatusList) ORDER BY _id
        """
    )
    fun observeActionsByAccountAndStatus(
        accountId: Long,
        executeStatusList: List<Int>
    ): Flow<List<ActionQueueWithFolderRawName>>

    @Query(
        "SELECT * FROM action_queue_table " +
            "WHERE execute_status in (:executeStatusList) ORDER BY ad_row;"
    )
    fun observeByExecuteStatuses(
        executeStatusList: List<Int>
    ): Flow<List<ActionQueueDto>>

    /**
     * The returned ids follow the order of actionQueueDtoList.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAndGetIds(actionQueueDtoList: Array<ActionQueueDto>): List<Long>

    @Query(
        "UPDATE action_queue_table " +
            "SET execute_status = :executeStatus, message_action_retry_count = :retryCount " +
            "WHERE _id in (:rowIds);"
    )
    /**
     * Every listed row gets the same status and retry count, and ids with no matching row are
     * ignored.
     */
    suspend fun updateExecuteStatus(
        rowIds: List<Long>,
        executeStatus: Int,
        retryCount: Int
    )

    @Query("DELETE FROM action_queue_table WHERE _id IN (:ids);")
    suspend fun deleteByIds(ids: LongArray)

    /**
     * With no account ids the IN list is empty, so nothing is deleted.
     */
    @Query("DELETE FROM action_queue_table WHERE account_id IN (:accountIds)")
    suspend fun deleteByAccountIds(vararg accountIds: Long)

    @Query(
        "DELETE FROM action_queue_table " +
            "WHERE account_id = :accountId AND uid IN (:uidList) AND action_type = :actionType;"
    )
    suspend fun deleteByAccountUidsAndActionType(
        accountId: Long,
        uidList: List<String>,
        actionType: Int
    )
}
