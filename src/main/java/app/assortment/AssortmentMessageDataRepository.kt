/*
 * Reads, replaces and deletes stored message rows for one account through a Room DAO, keyed by
 * account id and uid. Each method does nothing, or returns null, when the account is null. Each
 * method catches exceptions and passes them to CrashReporter instead of throwing. The non-suspend
 * methods run their DAO work on Dispatchers.IO inside runBlocking, so the calling thread waits
 * until it finishes.
 */
package app.assortment

import android.content.Context
import androidx.room.withTransaction
import app.account2.Account2
import app.mail4.toOutboxEntry
import app.mail4.toReminderRecord
import account.AccountModel
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

class AssortmentMessageDataRepository(
    private val context: Context,
    private val database: AppDatabase,
) {
    suspend fun deleteAssortmentByAccount(accountModel: AccountModel?) {
        try {
            accountModel?.let {
                database.assortmentMessageDao().deleteByAccountId(accountId = it.accountId.value)
            }
        } catch (e: Exception) {
            app.mail.util.CrashReporter.recordException(e)
        }
    }

    fun deleteAssortmentByUid(accountModel: AccountModel?, uidList: Array<String>) {
        accountModel ?: return
        try {
            runBlocking(Dispatchers.IO) {
                database.assortmentMessageDao().deleteByUids(accountModel.accountId.value, uidList)
            }
        } catch (e: Exception) {
            app.mail.util.CrashReporter.recordException(e)
        }
    }

    fun getAssortmentByUid(accountModel: AccountModel?, uid: String): Account2? {
        accountModel ?: return null

        // Stays null when the lookup throws, because the exception is only recorded.
        var ret: Account2? = null
        try {
            runBlocking(Dispatchers.IO) {
                // Takes only the first emission of the flow, maps each row with the account, and
                // keeps the first result; null when nothing matches or the flow ends without
                // emitting.
                ret = database.assortmentMessageDao()
                    .observeByUids(accountId = accountModel.accountId.value, uid)
                    .firstOrNull()
                    ?.map { it.toOutboxEntry(accountModel) }
                    ?.getOrNull(0)
            }
        } catch (e: Exception) {
            app.mail.util.CrashReporter.recordException(e)
        }

        return ret
    }

    fun saveAssortmentList(accountModel: AccountModel?, assortmentList: List<Account2>) {
        // An empty list returns here, so no query or transaction runs.
        if (accountModel == null || assortmentList.isEmpty()) {
            return
        }

        try {
            val accountId = accountModel.accountId.value
            val dao = database.assortmentMessageDao()
            val uidList = assortmentList.map { it.ymumid }.toTypedArray()

            runBlocking(Dispatchers.IO) {
                // Replace the stored entries for these uids in a single transaction
                val removeList = dao.observeByUids(accountId, *uidList).first()
                // The delete and update commit together, so if either throws, the earlier rows
                // stay in place.
                database.withTransaction {
                    // Deletes only the uids the earlier lookup found stored.
                    dao.deleteByUids(accountId, removeList.map { it.uid }.toTypedArray())
                    dao.update(assortmentList.map { it.toReminderRecord(accountId) }.toTypedArray())
                }
            }
        } catch (e: Exception) {
            app.mail.util.CrashReporter.recordException(e)
        }


    }
}
