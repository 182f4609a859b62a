package app.repository

import account.AccountModel
import app.calendar4.GetAddCalendarDataResult
import task.Flow2

interface MessageLookupRepository {
    fun getMessageByUid(account: AccountModel, uid: String): Flow2<GetAddCalendarDataResult>
    /**
     * folderId is a plain String here, where FolderRepository sometimes uses FolderId.
     */
    fun getFolderRemoteId(account: AccountModel, folderId: String): Flow2<String>
}
