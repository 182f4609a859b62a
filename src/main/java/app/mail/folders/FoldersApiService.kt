/*
 * Defines the five folder operations on an account's mailbox. Each is a suspend call that returns
 * ApiResult<FolderApiResponseModel>. mailboxId is nullable in every signature, but
 * DefaultFoldersApiService fails at runtime when it is null.
 */
package app.mail.folders

import account.AccountModel
import app.api.ApiResult
import app.appeal.FolderApiResponseModel

interface FoldersApiService {
    suspend fun delete(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderName: String?,
        applyToSubFolders: Boolean
    ): ApiResult<FolderApiResponseModel>

    suspend fun post(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        targetFolderName: String?,
        newFolderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel>

    suspend fun get(
        account: AccountModel,
        mailboxId: String?
    ): ApiResult<FolderApiResponseModel>

    /**
     * In DefaultFoldersApiService this returns no folder data, only success or the copied failure.
     */
    suspend fun empty(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderRawName: String?
    ): ApiResult<FolderApiResponseModel>

    suspend fun put(
        account: AccountModel,
        mailboxId: String?,
        folderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel>
}
