/*
 * Serves mail folder data for one account by combining a local folder table, a per-account folder
 * API service and per-account preferences, all three obtained from the constructor's lambdas.
 * Plain reads map observed database rows to folder models with the account's authenticationId.
 * Fetches and edits return a NetworkBoundResource whose four overrides supply the database view,
 * the fetch decision, the network call and the save step. Those overrides share the account, the
 * preferences read when the method was called, and, in createFolder, the id returned by the
 * server. Two preference entries, the colon-joined list of folders without notifications and the
 * message filter default folder id, are written by refreshFolder and syncFolder and read back by
 * getFolderPolicy.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.SaveFolderListUtils
import android.content.Context
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.appeal.FolderDataModel
import app.appeal.FolderResultModel
import app.filter.MessageFilterDefaultFolder
import app.folder.Resource
import app.folder.ErrorItem
import app.mail.folders.FoldersApiService
import app.mail.store.FolderDao
import app.mapper.toMailRecord
import app.prefs.AppPrefs
import app.repository.FolderRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import mail.model.FolderId

/**
 * Rows are queried by accountId but converted with authenticationId throughout. The service and
 * preferences come from per-account lambdas rather than fixed fields, so one repository can serve
 * several accounts.
 */
class MailFolderRepository(
    private val context: Context,
    private val folderDao: FolderDao,
    private val foldersApiServiceProvider: (AccountModel) -> FoldersApiService,
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs,
) : FolderRepository {

    /**
     * Calls the API once when the flow is collected and emits exactly one Resource. Success, Empty
     * and Loading all count as success(true). A Failure becomes an error with null data and an
     * ErrorItem holding the failure's code, message, throwable, error type and related URL. No
     * database row is touched.
     */
    override fun emptyFolder(
        accountModel: AccountModel,
        folderId: String,
        folderRawName: String?,
        mailBoxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<Boolean>> {
        // The service is picked when emptyFolder is called, not when the returned flow is
        // collected.
        val foldersApiService = foldersApiServiceProvider(accountModel)
        return flow {
            val result = foldersApiService.empty(accountModel, mailBoxId, folderId, folderRawName)
            val resource: Resource<Boolean> = when (result) {
                is ApiResult.Success, is ApiResult.Empty, is ApiResult.Loading -> Resource.success(true)
                is ApiResult.Failure -> Resource.error(
                    null,
                    ErrorItem(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
                )
            }
            emit(resource)
        }
    }

    override fun getFolder(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<FolderResultModel>> {
        // Preferences and the status item are built once per call, and the saveCallResult below
        // reuses them.
        val prefs = userAccountConfigProvider(accountModel)
        val status = TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
        return object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {
            // Observes a single row; while no row matches folderId, each emission is a
            // FolderResultModel whose targetFolder is null.
            override suspend fun loadFromDb(): Flow<FolderResultModel> =
                folderDao.observeByFolderId(accountModel.accountId.value, folderId).map {
                    FolderResultModel(
                        targetFolder = it?.let { folderEntity ->
                            folderEntity.toMailRecord(accountModel.authenticationId.value)
                        }
                    )
                }

            // The decision rests on the caller's flag alone; the cached data passed in is ignored.
            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestApi

            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                // The request asks for the mailbox's whole folder list, not just folderId, so a
                // successful fetch rewrites every folder through saveCallResult.
                val result = foldersApiServiceProvider(accountModel).get(accountModel, mailBoxId)
                // A Success with no folder list throws inside the flow, so the collector gets an
                // exception rather than an ApiResult.Failure. Any other result maps to
                // ApiResult.Empty.
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> result.body.folderResponses?.let { folders ->
                        folders.toFolderApiResponse(accountModel.accountId.value)
                    } ?: throw IllegalArgumentException("")
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            // A response whose folderDtoList is null returns early and writes nothing. Otherwise
            // every DTO is converted and handed to saveFoldersInfo with the status and preferences
            // captured above.
            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                val folders = item.folderDtoList ?: return
                SaveFolderListUtils.saveFoldersInfo(
                    context,
                    accountModel,
                    folders.map { folderEntity ->
                        folderEntity.toMailRecord(accountModel.authenticationId.value)
                    },
                    false,
                    status,
                    item.assortmentFolderDtoList,
                    prefs
                )
            }
        }.asFlow()
    }


    /**
     * Each emission of the account's rows becomes a list of models in the same order; an account
     * with no rows yields an empty list.
     */
    override fun getFolders(accountModel: AccountModel): Flow<List<FolderDataModel>> =
        folderDao.observeByAccountId(accountModel.accountId.value).map {
            it.map { folderEntity ->
                folderEntity.toMailRecord(accountModel.authenticationId.value)
            }
        }


    /**
     * Emits null while no row with that id exists for the account, and the mapped model once one
     * does.
     */
    override fun getFolderById(account: AccountModel, folderId: FolderId): Flow<FolderDataModel?> =
        folderDao.observeByFolderId(account.accountId.value, folderId.value).map {
            it?.let { folderEntity ->
                folderEntity.toMailRecord(account.authenticationId.value)
            }
        }


    /**
     * Load a folder through its name
     * @param account account information
     * @param folderName folder name
     * @return Specific folder model
     */
    override fun getFolderByName(account: AccountModel, folderName: String): Flow<FolderDataModel?> = folderDao.observeByName(account.accountId.value, folderName).map {
        // A missing name maps to null instead of throwing.
        it?.let { folderEntity ->
            folderEntity.toMailRecord(account.authenticationId.value)
        }
    }

    /**
     * Works like getFolder, except the database view is every folder of the account, placed in the
     * folders field.
     */
    override fun getFolderList(
        accountModel: AccountModel,
        mailboxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<FolderResultModel>> {
        val prefs = userAccountConfigProvider(accountModel)
        val status = TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
        return object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {
            override suspend fun loadFromDb(): Flow<FolderResultModel> =
                folderDao.observeByAccountId(accountModel.accountId.value).map { folderList ->
                    FolderResultModel(
                        folders = folderList.map {
                            it.toMailRecord(accountModel.authenticationId.value)
                        }
                    )
                }

            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestApi

            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                val result = foldersApiServiceProvider(accountModel).get(accountModel, mailboxId)
                // Same mapping as in getFolder: a Success without folderResponses throws rather
                // than becoming a Failure.
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> result.body.folderResponses?.let { folders ->
                        folders.toFolderApiResponse(accountModel.accountId.value)
                    } ?: throw IllegalArgumentException("")
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                val folders = item.folderDtoList ?: return
                SaveFolderListUtils.saveFoldersInfo(
                    context,
                    accountModel,
                    folders.map { folderEntity ->
                        folderEntity.toMailRecord(accountModel.authenticationId.value)
                    },
                    false,
                    status,
                    item.assortmentFolderDtoList,
                    prefs
                )
            }
        }.asFlow()
    }

    /**
     * The database view is limited to the given ids, yet the network step still fetches and saves
     * the mailbox's full folder list.
     */
    override fun getFolderListByFolderIds(
        accountModel: AccountModel,
        folderIds: Array<String>,
        mailboxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<FolderResultModel>> {
        val prefs = userAccountConfigProvider(accountModel)
        val status = TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
        return object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {
            // The array is spread into the DAO's vararg parameter; rows with ids not in the array
            // are left out of the result.
            override suspend fun loadFromDb(): Flow<FolderResultModel> =
                folderDao.observeByFolderIds(accountModel.accountId.value, *folderIds).map { folderList ->
                    FolderResultModel(
                        folders = folderList.map {
                            it.toMailRecord(accountModel.authenticationId.value)
                        }
                    )
                }

            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestApi

            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                val result = foldersApiServiceProvider(accountModel).get(accountModel, mailboxId)
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> result.body.folderResponses?.let { folders ->
                        folders.toFolderApiResponse(accountModel.accountId.value)
                    } ?: throw IllegalArgumentException("")
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                val folders = item.folderDtoList ?: return
                SaveFolderListUtils.saveFoldersInfo(
                    context,
                    accountModel,
                    folders.map { folderEntity ->
                        folderEntity.toMailRecord(accountModel.authenticationId.value)
                    },
                    false,
                    status,
                    item.assortmentFolderDtoList,
                    prefs
                )
            }
        }.asFlow()
    }

    /**
     * Appends folderId to the not-notification list and stores it colon-joined. For example,
     * stored ids a and b plus c gives "a:b:c", and a null list plus c gives "c". The list is not
     * checked for duplicates, so adding a again gives "a:b:a". getFolderPolicy reads this list to
     * set isNotify.
     */
    override suspend fun refreshFolder(account: AccountModel, folderId: FolderId) {
        val prefs = userAccountConfigProvider(account)
        val notNotificationFolders = prefs.notNotificationFolderIds
        prefs.setNotNotificationFolders((notNotificationFolders?.let {
            it + folderId.value
        } ?: listOf(folderId.value)).joinToString(":"))
    }

    override suspend fun syncFolder(account: AccountModel, folderId: FolderId) {
        // getFolderPolicy reads this value back as the id it observes.
        userAccountConfigProvider(account).messageFilterDefaultFolderId = folderId.value
    }

    /**
     * Unlike its neighbours it reads no preferences, because saveCallResult deletes a row instead
     * of calling saveFoldersInfo. shouldFetch follows isRequestApi, while isRequestService is
     * passed through to the delete call.
     */
    override fun deleteFolder(
        accountModel: AccountModel,
        folderId: String,
        isRequestService: Boolean,
        mailboxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<FolderResultModel>> =
        object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {
            // The view is the whole account list, so once the row is removed the list the
            // collector sees no longer has it.
            override suspend fun loadFromDb(): Flow<FolderResultModel> = folderDao.observeByAccountId(accountModel.accountId.value).map { folderList ->
                FolderResultModel(
                    folders = folderList.map {
                        it.toMailRecord(accountModel.authenticationId.value)
                    }
                )
            }

            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestApi

            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                // firstOrNull takes the row's current value and stops collecting, which turns the
                // observed query into a one-off read of the stored rawName the API needs.
                val folder = folderDao.observeByFolderId(accountModel.accountId.value, folderId).firstOrNull()
                if (folder == null) {
                    // The folder must be stored locally first; otherwise a Failure with an empty
                    // code is emitted and no request is made.
                    emit(ApiResult.Failure("", "The folder does not exist in app database."))
                    return@flow
                }
                val result = foldersApiServiceProvider(accountModel).delete(
                    accountModel,
                    mailboxId,
                    folderId,
                    folder.rawName,
                    isRequestService,
                )
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> result.body.folderResponses?.let { folders ->
                        folders.toFolderApiResponse(accountModel.accountId.value)
                    } ?: throw IllegalArgumentException("")
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                // Only this folder's row is removed; the folder list in the response is not
                // written.
                folderDao.deleteByFolderId(accountModel.accountId.value, folderId)
            }

        }.asFlow()

    /**
     * Same fetch-and-save pattern as getFolderList, but the network step runs only when
     * isRequestService is true. The database view adds the renamed folder as targetFolder.
     */
    override fun renameFolder(
        accountModel: AccountModel,
        newFolderName: String,
        folderId: String,
        folderTypes: List<String>,
        mailboxId: String?,
        isRequestService: Boolean,
    ): Flow<Resource<FolderResultModel>> {
        val prefs = userAccountConfigProvider(accountModel)
        val status = TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
        return object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {

            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                val folders = item.folderDtoList ?: return
                SaveFolderListUtils.saveFoldersInfo(
                    context,
                    accountModel,
                    folders.map { folderEntity ->
                        folderEntity.toMailRecord(accountModel.authenticationId.value)
                    },
                    false,
                    status,
                    item.assortmentFolderDtoList,
                    prefs
                )
            }

            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestService

            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                // The stored rawName is sent next to the new name, so renaming needs the folder to
                // exist locally, as delete does.
                val folder = folderDao.observeByFolderId(accountModel.accountId.value, folderId).firstOrNull()
                if (folder == null) {
                    emit(ApiResult.Failure("", "The folder does not exist in app database."))
                    return@flow
                }
                val result = foldersApiServiceProvider(accountModel).post(
                    accountModel,
                    mailboxId,
                    folderId,
                    folder.rawName,
                    newFolderName,
                    folderTypes,
                )
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> result.body.folderResponses?.let { folders ->
                        folders.toFolderApiResponse(accountModel.accountId.value)
                    } ?: throw IllegalArgumentException("")
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            // targetFolder comes from the same observed list, so it shows the new name once
            // saveCallResult has stored the server's folders.
            override suspend fun loadFromDb(): Flow<FolderResultModel> = folderDao.observeByAccountId(accountModel.accountId.value).map { folderList ->
                FolderResultModel(
                    folders = folderList.map {
                        it.toMailRecord(accountModel.authenticationId.value)
                    },
                    targetFolder = folderList.firstOrNull { it.folderId == folderId }?.let {
                        it.toMailRecord(accountModel.authenticationId.value)
                    },
                )
            }

        }.asFlow()
    }

    /**
     * Sends a create request and saves the returned folder list. The new folder's id, taken from
     * the response, lets the database view report the created folder as targetFolder.
     */
    override fun createFolder(
        accountModel: AccountModel,
        folderName: String,
        folderTypes: List<String>,
        mailBoxId: String?,
        isRequestApi: Boolean,
    ): Flow<Resource<FolderResultModel>> {
        val prefs = userAccountConfigProvider(accountModel)
        val status = TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
        return object : NetworkBoundResource<FolderResultModel, FolderApiResponseDtoItems>() {
            // Id returned by the create call; used to pick the new folder out of the database list.
            private var createdFolderId: String? = null

            // This step writes createdFolderId, which loadFromDb reads each time the database
            // emits.
            override suspend fun fetchFromNetwork(): Flow<ApiResult<FolderApiResponseDtoItems>> = flow {
                val result = foldersApiServiceProvider(accountModel).put(
                    accountModel,
                    mailBoxId,
                    folderName,
                    folderTypes,
                )
                val mapped: ApiResult<FolderApiResponseDtoItems> = when (result) {
                    is ApiResult.Success -> {
                        // targetFolderResponse is checked before folderResponses, so a Success
                        // without it throws before any id is recorded.
                        val createdFolder = result.body.targetFolderResponse ?: throw IllegalArgumentException("")
                        createdFolderId = createdFolder.id
                        result.body.folderResponses?.let { folders ->
                            folders.toFolderApiResponse(accountModel.accountId.value)
                        } ?: throw IllegalArgumentException("")
                    }
                    is ApiResult.Failure -> result.convertError()
                    else -> ApiResult.Empty()
                }
                emit(mapped)
            }

            override suspend fun loadFromDb(): Flow<FolderResultModel> =
                folderDao.observeByAccountId(accountModel.accountId.value).map { folderList ->
                    val folders = folderList.map {
                        it.toMailRecord(accountModel.authenticationId.value)
                    }
                    // Before a Success has set the id, or when no row has that id yet, target is
                    // null. It is filled on the first emission after the saved rows contain the
                    // new id.
                    val target = if (createdFolderId != null) {
                        folderList.firstOrNull { it.folderId == createdFolderId }?.let {
                            it.toMailRecord(accountModel.authenticationId.value)
                        }
                    } else {
                        null
                    }
                    FolderResultModel(folders, target)
                }

            override suspend fun saveCallResult(item: FolderApiResponseDtoItems) {
                val folders = item.folderDtoList ?: return
                SaveFolderListUtils.saveFoldersInfo(
                    context,
                    accountModel,
                    folders.map { folderEntity ->
                        folderEntity.toMailRecord(accountModel.authenticationId.value)
                    },
                    false,
                    status,
                    item.assortmentFolderDtoList,
                    prefs
                )
            }

            override suspend fun shouldFetch(data: FolderResultModel?): Boolean = isRequestApi
        }.asFlow()
    }

    /**
     * Emits the message filter default folder with its notification flag. With an empty stored id
     * it returns a single value with no folder and isNotify false, and never queries the database.
     */
    override fun getFolderPolicy(account: AccountModel): Flow<MessageFilterDefaultFolder> {
        val cacheFolderId = userAccountConfigProvider.invoke(account).messageFilterDefaultFolderId
        if (cacheFolderId.isEmpty()) {
            return flowOf(MessageFilterDefaultFolder(null, false))
        }
        // Otherwise it follows the stored row, so the folder is null while that row is missing.
        return folderDao.observeByFolderId(account.accountId.value, cacheFolderId).map { folderEntity ->
            MessageFilterDefaultFolder(
                folder = folderEntity?.let {
                    it.toMailRecord(account.authenticationId.value)
                },
                isNotify = userAccountConfigProvider.invoke(account).notNotificationFolderIds?.let {
                    !it.contains(cacheFolderId)
                } ?: true
            )
        }
    }
}
