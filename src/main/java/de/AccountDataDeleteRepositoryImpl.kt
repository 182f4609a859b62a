/*
 * Removes one account's locally stored data from the app's Room database and its SharedPreferences
 * file, and lets callers watch that account's row. Each delete method gets the database from
 * DatabaseProvider and runs its DAO calls inside one withTransaction block, so a failure partway
 * through rolls back that call's earlier deletes. The methods never call one another, so the
 * caller decides which ones run and in what order. getPossiblyDeletedAccount turns the observed
 * row into an AccountModel.
 */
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
        db.withTransaction {
            // Both DAOs get the single account id wrapped in a one-element array; the spread is
            // used where the DAO parameter is vararg.
            db.uidAndDateDao().deleteByAccountIds(*longArrayOf(account.accountId.value))
            db.accountAssociationDao().deleteByIds(longArrayOf(account.accountId.value))
        }
    }

    override suspend fun forceChangeAccountUnused(account: AccountModel) {
        val db = DatabaseProvider.getDatabase(context)
        db.withTransaction {
            // Only clearAccountData runs here, so the account row itself stays in the table.
            db.accountDao().clearAccountData(account.accountId.value)
        }
    }

    override suspend fun deleteAccountRecord(account: AccountModel) {
        val db = DatabaseProvider.getDatabase(context)
        db.withTransaction {
            db.mailboxDao().deleteByAccountId(accountId = account.accountId.value)
            db.inboxServicesDao().deleteByAccountIds(*longArrayOf(account.accountId.value))
            db.actionQueueDao().deleteByAccountIds(*longArrayOf(account.accountId.value))
            db.folderDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.assortmentFolderDao().deleteByAccountId(account.accountId.value)
            db.messageListDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.messageInfoDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.messageSubInfoDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.messageFlagInfoDao().deleteByAccountIds(*longArrayOf(account.accountId.value))
            db.partDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.assortmentMessageDao().deleteByAccountId(account.accountId.value)
            // Extension accounts, signatures and contacts are removed by authenticationId rather
            // than accountId.
            db.extAccountDao().deleteByYid(account.authenticationId.value)
            db.signatureDao().deleteByYid(account.authenticationId.value)
            db.addressDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.contactDao().deleteByAuthenticationId(account.authenticationId.value)
            db.searchHistoryDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.notificationDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.reminderDao().deleteByAccountIds(longArrayOf(account.accountId.value))
            db.collaborationConfigDao().deleteByAccountId(account.accountId.value)
            db.collaborationInfoDao().deleteByAccountId(account.accountId.value)
            db.melviRaBaseDao().deleteByAccountId(account.accountId.value)
            db.melviRaMailAddressDao().deleteByAccountId(account.accountId.value)
            db.melviRaAttachmentDao().deleteByAccountId(account.accountId.value)
            db.accountInformationDao().deleteByAccountId(account.accountId.value)
            // The account row goes last, after every table keyed by this id, and Room observers
            // see the change only once the whole transaction commits.
            db.accountDao().deleteAccountById(account.accountId.value)
        }
    }

    override suspend fun deleteAccountPreferences(identifier: AccountHash) {
        // The name is the fixed prefix joined to the hash value, so it must match the name the
        // file was created under.
        context.deleteSharedPreferences("YMUAC" + identifier.value)
    }

    override suspend fun getPossiblyDeletedAccount(accountId: AccountId): Flow<AccountModel?> {
        val dao = DatabaseProvider.getDatabase(context).accountDao()
        // A null row passes through as null, which is how collectors learn the account no longer
        // exists.
        return dao.observeAccountById(accountId.value).map { it?.toAccount() }
    }
}
