package app.repository

import app.appeal.FolderDataModel
import mail.detail.ImapUidDateSyncInfo
import task.Flow2

interface FolderStateRepository {
    fun getFolderState(accountId: Long, folderId: String): Flow2<ImapUidDateSyncInfo?>
    /**
     * The emitted list itself may be null, which callers must handle apart from empty.
     */
    fun getFolderStates(accountId: Long): Flow2<List<ImapUidDateSyncInfo>?>
    suspend fun isFolderLoaded(accountId: Long, folderId: String): Boolean
    suspend fun saveFolders(accountId: Long, folders: List<FolderDataModel>)
}
