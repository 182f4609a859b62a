/*
 * Removes all stored mail data for a set of accounts by asking ten DAOs, one after another, to
 * delete rows that match the given account IDs. The step only issues deletes and opens no
 * transaction of its own, so whether the ten deletes succeed or fail together depends on the
 * caller.
 */
package app.mail

import app.mail.store.ActionQueueDao
import app.mail.store.FolderDao
import app.mail.store.MailAddressDao
import app.mail.store.MessageDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import app.mail.store.MessageSubInfoDao
import app.mail.store.MessageUidDateDao
import app.mail.store.PartDao
import app.mail.store.SearchHistoryDao

internal class DeleteLogoutImapAccountMessageDataStep(
    private val messageListDao: MessageListDao,
    private val accountIds: LongArray,
    private val messageDao: MessageDao,
    private val searchHistoryDao: SearchHistoryDao,
    private val messageInfoDao: MessageInfoDao,
    private val messageSubInfoDao: MessageSubInfoDao,
    private val partDao: PartDao,
    private val mailAddressDao: MailAddressDao,
    private val actionQueueDao: ActionQueueDao,
    private val folderDao: FolderDao,
    private val messageUidDateDao: MessageUidDateDao
) {

    /**
     * Deletes run in the order listed, and the first DAO that throws stops the rest, leaving
     * earlier tables cleared unless an enclosing transaction rolls them back.
     */
    suspend operator fun invoke() {
        messageListDao.deleteByAccountIds(accountIds)
        // Some DAOs take a vararg of IDs, so the array is spread with * rather than passed whole.
        messageDao.deleteByAccountIds(*accountIds)
        searchHistoryDao.deleteByAccountIds(accountIds)
        messageInfoDao.deleteByAccountIds(accountIds)
        messageSubInfoDao.deleteByAccountIds(accountIds)
        partDao.deleteByAccountIds(accountIds)
        mailAddressDao.deleteByAccountIds(*accountIds)
        actionQueueDao.deleteByAccountIds(*accountIds)
        folderDao.deleteByAccountIds(accountIds)
        messageUidDateDao.deleteByAccountIds(*accountIds)
    }
}
