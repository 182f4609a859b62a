/*
 * Serves message and folder lookups for the calendar web view as reactive flows over the local
 * DAOs. getMessageByUid joins the message-info and part streams with combine, so it emits only
 * after both have emitted once and re-emits whenever either changes. getFolderRemoteId turns a
 * dummy folder id into its folder name before the lookup and emits the stored row's oldFolderId.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.FolderIdParser
import app.calendar4.GetAddCalendarDataResult
import app.calendar4.PartDataList
import app.mail.store.FolderDao
import app.mail.store.MessageInfoDao
import app.mail.store.PartDao
import app.mapper.toBodyDto
import app.repository.MessageLookupRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import mail.search.MessageDetailQuery

class CalendarWebViewRepositoryImpl(
    private val messageDetailDatabaseViewDao: MessageDetailQuery,
    private val folderDao: FolderDao,
    private val messageInfoDao: MessageInfoDao,
    private val partDao: PartDao
): MessageLookupRepository {

    override fun getMessageByUid(
        account: AccountModel,
        uid: String
    ): Flow<GetAddCalendarDataResult> {

        return combine(
            messageInfoDao.observeByUids(account.accountId.value, uid),
            partDao.observeByUid(account.accountId.value, uid)
        ) { info, parts ->
            val subject = info.firstOrNull()?.subject.orEmpty()

            GetAddCalendarDataResult(
                uid = uid,
                subject = subject,
                partData = PartDataList(parts.map { it.toBodyDto(null) })
            )
        }
    }

    override fun getFolderRemoteId(account: AccountModel, folderId: String): Flow<String?> {
        // Dummy folder ids are not stored as they are, so the lookup key is the folder name taken
        // from the id.
        val fId = if (FolderIdParser.isDummyFolder(folderId)) {
            FolderIdParser.getFolderName(folderId)
        } else {
            folderId
        }

        // Emits null while no folder row matches or the row has no oldFolderId.
        return folderDao.observeByFolderId(account.accountId.value, fId).map { it?.oldFolderId }
    }

}
