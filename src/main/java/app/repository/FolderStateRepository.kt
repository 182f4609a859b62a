/*
 * Keys folder sync state by a raw Long account id and a String folder id; getFolderStates may emit
 * null as well as a list.
 */
package app.repository

import app.appeal.FolderDataModel
import mail.detail.ImapUidDateSyncInfo
import kotlinx.coroutines.flow.Flow

interface FolderStateRepository {
    fun getFolderState(accountId: Long, folderId: String): Flow<ImapUidDateSyncInfo?>
    fun getFolderStates(accountId: Long): Flow<List<ImapUidDateSyncInfo>?>
    suspend fun isFolderLoaded(accountId: Long, folderId: String): Boolean
    suspend fun saveFolders(accountId: Long, folders: List<FolderDataModel>)
}
