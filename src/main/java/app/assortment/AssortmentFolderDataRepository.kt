/*
 * Implements AssortmentRepository over the Room database by clearing the stored assortment folder
 * rows for one account.
 */
package app.assortment

import account.AccountModel
import android.content.Context
import androidx.room.withTransaction
import app.mail.util.CrashReporter
import jp.co.weltalin.android.infrastructure.database.AppDatabase

internal class AssortmentFolderDataRepository(
    private val context: Context,
    private val database: AppDatabase
) : AssortmentRepository {

    /**
     * A null account does nothing. Any exception from the transaction is reported and swallowed,
     * so callers never learn that a deletion failed.
     */
    override suspend fun deleteAssortmentByAccount(accountModel: AccountModel?) {
        if (accountModel == null) return
        try {
            database.withTransaction {
                database.assortmentFolderDao().deleteByAccountId(accountModel.accountId.value)
            }
        } catch (e: Exception) {
            CrashReporter.recordException(e)
        }
    }
}
