/*
 * Deletes the part rows of one account whose UIDs are in the given array, in a single DAO call.
 */
package app.mail

import jp.co.weltalin.android.infrastructure.database.AppDatabase

class DeletePartDataByUidStep(
    private val database: AppDatabase,
    private val accountId: Long,
    private val uids: Array<String>
) {

    suspend operator fun invoke() {
        database.partDao().deleteByUids(accountId, uids)
    }
}
