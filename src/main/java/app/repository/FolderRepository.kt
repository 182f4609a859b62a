/*
 * Declares folder operations for one AccountModel. Most remote-style calls return a Flow of
 * Resource-wrapped FolderResultModel, or Boolean for emptyFolder, so callers collect the stream to
 * learn the outcome. These calls share two trailing defaults, mailBoxId null and isRequestApi
 * true. getFolders, getFolderByName and getFolderById stream FolderDataModel values, and the name
 * and id lookups emit null when nothing matches. refreshFolder and syncFolder suspend and take a
 * typed FolderId rather than a String.
 */
package app.repository

import account.AccountModel
import app.appeal.FolderDataModel
import app.appeal.FolderResultModel
import app.filter.MessageFilterDefaultFolder
import app.folder.Resource
import mail.model.FolderId
import kotlinx.coroutines.flow.Flow

interface FolderRepository {
    /**
     * A call passing only the account uses mailBoxId null and isRequestApi true.
     */
    fun getFolderList(
        accountModel: AccountModel,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>

    fun getFolders(accountModel: AccountModel): Flow<List<FolderDataModel>>
    suspend fun refreshFolder(account: AccountModel, folderId: FolderId)
    fun getFolderListByFolderIds(
        accountModel: AccountModel,
        folderIds: Array<String>,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>

    /**
     * folderRawName is nullable but has no default, so each caller must pass it, even as null.
     */
    fun emptyFolder(
        accountModel: AccountModel,
        folderId: String,
        folderRawName: String?,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<Boolean>>

    fun getFolderByName(
        account: AccountModel,
        folderName: String
    ): Flow<FolderDataModel?>

    fun getFolderById(
        account: AccountModel,
        folderId: FolderId
    ): Flow<FolderDataModel?>

    suspend fun syncFolder(
        account: AccountModel,
        folderId: FolderId
    )

    /**
     * applyToSubFolders has no default, so every delete call must choose it explicitly.
     */
    fun deleteFolder(
        accountModel: AccountModel,
        folderId: String,
        applyToSubFolders: Boolean,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>

    /**
     * folderTypes is required along with the new name, as in createFolder.
     */
    fun renameFolder(
        accountModel: AccountModel,
        newFolderName: String,
        folderId: String,
        folderTypes: List<String>,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>

    fun createFolder(
        accountModel: AccountModel,
        folderName: String,
        folderTypes: List<String>,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>

    fun getFolderPolicy(account: AccountModel): Flow<MessageFilterDefaultFolder>

    fun getFolder(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String? = null,
        isRequestApi: Boolean = true
    ): Flow<Resource<FolderResultModel>>
}
