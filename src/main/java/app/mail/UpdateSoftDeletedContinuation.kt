/*
 * Writes the soft-deleted flag to message list rows and replaces the matching search rows,
 * applying the same isDeleted value to both.
 */
package app.mail

import app.mail.store.MessageDao
import app.mail.store.MessageListDao
import app.mail.dto.MessageListDto
import app.mail.dto.SearchListDto

suspend fun updateMessageListSoftDeleted(
    messageListDao: MessageListDao,
    mailboxId: Long,
    messageListDtos: List<MessageListDto>,
    messageDao: MessageDao,
    searchListDtos: List<SearchListDto>,
    isDeleted: Boolean
) {
    // メール一覧更新
    messageListDao.update(messageListDtos.map { it.copy(deleted = isDeleted) }.toTypedArray())
    // 検索メール一覧更新
    messageDao.deleteByAccountAndUidList(mailboxId, searchListDtos.map { it.uid })
    // Rows removed just above by uid are inserted again as copies carrying the new deleted value.
    messageDao.insertMessages(*searchListDtos.map { it.copy(deleted = isDeleted) }.toTypedArray())
}
