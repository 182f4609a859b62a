/*
 * Deletes cached data for the given uids of one mailbox from each message store, then clears flag
 * info per folder.
 */
package app.mail

import app.mail.store.MessageDao
import app.mail.store.MessageListDao
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import app.account6.AccountCounter

suspend fun clearMessageCache(
    messageListDao: MessageListDao,
    mailboxId: Long,
    label: List<String>,
    messageDao: MessageDao,
    database: AppDatabase,
    accountCounters: List<AccountCounter>
) {
    // The calls run one after another, so an exception stops the rest while earlier deletes stay
    // done.
    messageListDao.deleteByUidList(mailboxId, label)
    messageDao.deleteByAccountAndUidList(mailboxId, label)
    database.partDao().deleteByUids(mailboxId, label.toTypedArray())
    database.messageInfoDao().deleteByUids(mailboxId, label.toTypedArray())
    // This store is filtered by uids only, not by mailboxId.
    database.inboxServicesDao().deleteByUids(label)
    // Delete per folder, grouped by fid
    accountCounters.groupBy { it.fid }.forEach { map ->
        database.messageFlagInfoDao()
            .deleteByAccountFolderAndUids(mailboxId, map.key, map.value.map { it.ymumid }.toTypedArray())
    }
}
