/*
 * Moves a batch of message records from folderId to newFolderId across six tables: addresses,
 * message info, flags, parts, message list entries and search entries. For each table it first
 * removes the rows whose uids appear in the supplied list, then writes copies of those DTOs with
 * the folder replaced. List and search entries also take isDeleted as their deleted flag. Each
 * delete-and-write pair uses only its own list, so an empty list leaves that table unchanged.
 */
package app.mail

import app.mail.dto.AddressDto
import app.mail.dto.MessageFlagInfoDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.MessageListDto
import app.mail.dto.PartDto
import app.mail.dto.SearchListDto
import app.mail.store.MailAddressDao
import app.mail.store.MessageDao
import app.mail.store.MessageFlagDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import app.mail.store.PartDao

class DatabaseFolderIdLambda(private val mailAddressDao: MailAddressDao,
                             private val accountId: Long,
                             private val folderId: String,
                             private val addresses: List<AddressDto>,
                             private val messageInfoDao: MessageInfoDao,
                             private val messageInfos: List<MessageInfoDto>,
                             private val messageFlagDao: MessageFlagDao,
                             private val messageFlags: List<MessageFlagInfoDto>,
                             private val partDao: PartDao,
                             private val parts: List<PartDto>,
                             private val messageListDao: MessageListDao,
                             private val messageLists: List<MessageListDto>,
                             private val messageDao: MessageDao,
                             private val searchLists: List<SearchListDto>,
                             private val newFolderId: String,
                             private val isDeleted: Boolean
) {

    suspend operator fun invoke() {
        mailAddressDao.deleteByAccountFolderAndUids(accountId, folderId, addresses.map { addr -> addr.uid }.toTypedArray())
        // Copies change only folderId, so uids stay the same and each old-folder row is replaced
        // one for one. For example, address uid 42 in folder A with newFolderId B ends up as uid
        // 42 in B.
        mailAddressDao.insertAddresses(*addresses.map { addr -> addr.copy(folderId = newFolderId) }.toTypedArray())
        // This delete takes only the account and the uids, not the folder, so it must run before
        // the insert. Run afterwards, it would also match the copies just written.
        messageInfoDao.deleteByUids(accountId, messageInfos.map { msg -> msg.uid }.toTypedArray())
        messageInfoDao.insert(messageInfos.map { msg -> msg.copy(folderId = newFolderId) }.toTypedArray())
        messageFlagDao.deleteByAccountFolderAndUids(accountId, folderId, messageFlags.map { flg -> flg.uid }.toTypedArray())
        messageFlagDao.insertMessageFlags(*messageFlags.map { flg -> flg.copy(folderId = newFolderId) }.toTypedArray())
        partDao.deleteByFolderAndUids(accountId, folderId, parts.map { part -> part.uid }.toTypedArray())
        partDao.update(parts.map { part -> part.copy(folderId = newFolderId) }.toTypedArray())
        // This delete is also keyed on account and uids alone, so a matching uid is removed
        // whichever folder it was in.
        messageListDao.deleteByUidList(accountId, messageLists.map { lst -> lst.uid })
        // isDeleted replaces each entry's deleted flag, so one move can either mark the entries
        // deleted or clear the flag.
        messageListDao.update(messageLists.map { lst -> lst.copy(folderId = newFolderId, deleted = isDeleted) }.toTypedArray())
        messageDao.deleteByAccountAndUidList(accountId, searchLists.map { search -> search.uid })
        // Search entries get the same folder and deleted values as the list entries, so both
        // tables agree after the move.
        messageDao.insertMessages(*searchLists.map { search -> search.copy(folderId = newFolderId, deleted = isDeleted) }.toTypedArray())
    }

}
