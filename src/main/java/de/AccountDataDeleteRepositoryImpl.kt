package de

import android.content.Context
import account.AccountHash
import account.AccountId
import account.AccountModel
import actionqueue.DatabaseProvider
import androidx.room.withTransaction
import app.mail.dto.toAccount
import accountdata.AccountDataDeleteRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class AccountDataDeleteRepositoryImpl(private val context: Context) : AccountDataDeleteRepository {

    override suspend fun deleteImapAccountRecord(account: AccountModel) {
        val db = DatabaseProvider.getDatabase(context)
        // Both deletes commit together or not at all.
        db.withTransaction {
            db.getDao34().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao01().deleteByIds(longArrayOf(account.accountId.value))
        }
    }

    override suspend fun forceChangeAccountUnused(account: AccountModel) {
        val db = DatabaseProvider.getDatabase(context)
        db.withTransaction {
            db.getDao02().clearAccountData(account.accountId.value)
        }
    }

    override suspend fun deleteAccountRecord(account: AccountModel) {
        val db = DatabaseProvider.getDatabase(context)
        db.withTransaction {
            db.getDao20().deleteByAccountId(accountId = account.accountId.value)
            db.getDao16().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao05().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao14().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao08().deleteByAccountId(account.accountId.value)
            db.getDao24().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao23().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao26().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao22().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao28().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao09().deleteByAccountId(account.accountId.value)
            // These tables are keyed by authenticationId, not accountId, so they need that value
            // from the same model.
            db.getDao13().deleteByYid(account.authenticationId.value)
            db.getDao33().deleteByYid(account.authenticationId.value)
            db.getDao06().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getContactDao().deleteByAuthenticationId(account.authenticationId.value)
            db.getDao30().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao27().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao29().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.getDao10().deleteByAccountId(account.accountId.value)
            db.getDao11().deleteByAccountId(account.accountId.value)
            db.getDao18().deleteByAccountId(account.accountId.value)
            db.getDao19().deleteByAccountId(account.accountId.value)
            db.getDao17().deleteByAccountId(account.accountId.value)
            db.getDao04().deleteByAccountId(account.accountId.value)
            // The account row goes last, after every table that holds its rows, so a failure
            // partway rolls back and leaves the account still listed with its data intact.
            db.getDao02().deleteAccountById(account.accountId.value)
        }
    }

    override suspend fun deleteAccountPreferences(identifier: AccountHash) {
        // The file name is this fixed prefix plus the hash value. The Boolean result is ignored,
        // so a missing file is not an error.
        context.deleteSharedPreferences("YMUAC" + identifier.value)
    }

    override suspend fun getPossiblyDeletedAccount(accountId: AccountId): Flow<AccountModel?> {
        val dao = DatabaseProvider.getDatabase(context).getDao02()
        // Emits null, rather than ending, once the row is removed, so observers can outlive the
        // deletion.
        return dao.observeAccountById(accountId.value).map { it?.toAccount() }
    }
}
