/*
 * Wraps IMAP folder operations (rename, list, create, delete, empty) behind the FoldersApiService
 * interface, each returning an ApiResult of FolderApiResponseModel. Every operation resolves a
 * connection pool for the account, then runs one call on foldersApi or emptyFolderApi. Rename,
 * create, delete and empty call get on success, so the caller receives the reloaded folder list
 * rather than the raw result of the change. Failures are rebuilt field by field, and Loading or
 * Empty from the lower layer are both reported as Loading.
 */
package app.mail.folders

import app.api.ApiResult
import app.appeal.FolderApiResponseModel
import app.emoji2.ImapSession
import app.emoji2.toMailboxes
import account.AccountModel
import emptyfolder.EmptyFolderApi
import app.imap.folders.ImapFoldersApi
import http.body.ConnectionPool

/**
 * connectionPoolResolver is called once per operation; put, post, delete and empty call it again
 * through get, so one call can resolve the pool twice.
 */
class ImapFolderApiService(
    private val foldersApi: ImapFoldersApi,
    private val emptyFolderApi: EmptyFolderApi,
    private val connectionPoolResolver: (AccountModel) -> ConnectionPool<ImapSession>
) : FoldersApiService {

    override suspend fun post(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        targetFolderName: String?,
        newFolderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel> {
        // Throws IllegalArgumentException with this message before any pool is resolved or any
        // server call is made.
        requireNotNull(targetFolderName) { "targetFolderName must not be null" }
        val connectionPool = connectionPoolResolver(account)
        // targetFolderName is the name passed to renameFolder along with newFolderName; on success
        // a second round trip reloads all folders.
        return when (val createResult = foldersApi.renameFolder(connectionPool, targetFolderName, newFolderName)) {
            is ApiResult.Success -> get(account, mailboxId)
            is ApiResult.Failure -> ApiResult.Failure(
                createResult.code,
                createResult.errorMessage,
                createResult.throwable,
                createResult.errorType,
                createResult.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

    override suspend fun get(
        account: AccountModel,
        mailboxId: String?
    ): ApiResult<FolderApiResponseModel> {
        val connectionPool = connectionPoolResolver(account)
        return when (val apiResult = foldersApi.getFolders(connectionPool)) {
            is ApiResult.Success -> {
                // Only the body's data is used; it is converted to mailboxes and wrapped without a
                // current folder.
                val folders = apiResult.body.data
                val mailboxes = folders.toMailboxes()
                ApiResult.Success(FolderApiResponseModel(mailboxes))
            }

            is ApiResult.Failure -> {
                // Each field is copied into a new Failure so the error can be returned under the
                // FolderApiResponseModel result type.
                ApiResult.Failure(
                    apiResult.code,
                    apiResult.errorMessage,
                    apiResult.throwable,
                    apiResult.errorType,
                    apiResult.relatedUrl
                )
            }

            is ApiResult.Loading, is ApiResult.Empty -> {
                // An Empty folder listing is reported as Loading, not as an empty list.
                ApiResult.Loading()
            }
        }
    }

    override suspend fun put(
        account: AccountModel,
        mailboxId: String?,
        folderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel> {
        val connectionPool = connectionPoolResolver(account)
        return when (val apiResult = foldersApi.createFolder(connectionPool, folderName)) {
            is ApiResult.Success -> {
                // A failed or pending reload is returned unchanged, even though the folder was
                // already created.
                when (val getResult = get(account, mailboxId)) {
                    is ApiResult.Success -> {
                        // Reload the folder list and mark the folder that was just created as current
                        val folders = getResult.body.folderResponses
                        // Picks the first folder whose name exactly equals folderName. For
                        // example, creating "Work" selects the entry named "Work", while "work"
                        // would not match. currentFolder is null if there is no match or the list
                        // is null.
                        val currentFolder = folders?.find { it.name == folderName }
                        ApiResult.Success(FolderApiResponseModel(folders, currentFolder))
                    }

                    else -> getResult
                }
            }

            is ApiResult.Failure -> {
                ApiResult.Failure(
                    apiResult.code,
                    apiResult.errorMessage,
                    apiResult.throwable,
                    apiResult.errorType,
                    apiResult.relatedUrl
                )
            }

            is ApiResult.Loading, is ApiResult.Empty -> {
                ApiResult.Loading()
            }
        }
    }

    override suspend fun delete(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderName: String?,
        applyToSubFolders: Boolean
    ): ApiResult<FolderApiResponseModel> {
        val connectionPool = connectionPoolResolver(account)
        // requireNotNull here has no message; a null folderName throws before deleteFolder runs.
        return when (val createResult = foldersApi.deleteFolder(connectionPool, requireNotNull(folderName))) {
            is ApiResult.Success -> get(account, mailboxId)
            is ApiResult.Failure -> ApiResult.Failure(
                createResult.code,
                createResult.errorMessage,
                createResult.throwable,
                createResult.errorType,
                createResult.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

    override suspend fun empty(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderRawName: String?
    ): ApiResult<FolderApiResponseModel> {
        requireNotNull(folderRawName) { "folderRawName must not be null" }
        val connectionPool = connectionPoolResolver(account)
        // Emptying goes through emptyFolderApi but uses the same account pool, and reloads the
        // list on success just like the other changes.
        return when (val emptyResult = emptyFolderApi.emptyFolder(connectionPool, folderRawName)) {
            is ApiResult.Success -> get(account, mailboxId)
            is ApiResult.Failure -> ApiResult.Failure(
                emptyResult.code,
                emptyResult.errorMessage,
                emptyResult.throwable,
                emptyResult.errorType,
                emptyResult.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

}
