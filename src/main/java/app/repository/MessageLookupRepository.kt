/*
 * Looks up a message by uid, and a folder's remote id by folder id; the remote id may be null.
 */
package app.repository

import account.AccountModel
import app.calendar4.GetAddCalendarDataResult
import kotlinx.coroutines.flow.Flow

interface MessageLookupRepository {
    fun getMessageByUid(account: AccountModel, uid: String): Flow<GetAddCalendarDataResult>
    fun getFolderRemoteId(account: AccountModel, folderId: String): Flow<String?>
}
