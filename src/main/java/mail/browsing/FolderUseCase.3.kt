package mail.browsing

import account.AccountModel
import app.appeal.FolderResultModel
import app.folder.Resource
import app.repository.FolderRepository
import app.repository.MailSyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import state2.Settings2

/**
 * Every operation here returns a cold Flow of Resource states, so no repository call and no
 * pending-sync check runs until the flow is collected.
 */
class FolderUseCase(
    private val mailOperationRepository: MailSyncService,
    private val foldersRepository: FolderRepository, ) {

    fun createFolder(
        accountModel: AccountModel,
        folderName: String,
        folderTypes: List<String>,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> =
        foldersRepository.createFolder(accountModel, folderName, folderTypes, mailBoxId)

    fun rename(
        accountModel: AccountModel,
        folderId: String,
        newFolderName: String?,
        folderTypes: List<String>?,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> {
        // A null name throws IllegalStateException here, before any repository call, so no flow is
        // ever returned for it.
        checkNotNull(newFolderName) { "" }
        return foldersRepository.renameFolder(accountModel, newFolderName, folderId, folderTypes, mailBoxId)
    }

    fun getFoldersByIds(accountModel: AccountModel, vararg folderIds: String): Flow<Resource<FolderResultModel?>> {
        // flowOn moves only the repository work to Dispatchers.IO; the collector keeps its own
        // context.
        return foldersRepository.getFolderListByFolderIds(accountModel, *folderIds, isApiCall = false).flowOn(Dispatchers.IO)
    }

    fun sync(
        accountModel: AccountModel,
        mailBoxId: String?,
        isRequestApi: Boolean,
        executeActionQueue: Boolean
    ): Flow<Resource<FolderResultModel?>> = flow {
        // The pending-sync check runs on IO and finishes before the folder list is requested, and
        // only when executeActionQueue is true.
        if (executeActionQueue) {
            withContext(Dispatchers.IO) {
                mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
            }
        }

        // There is no flowOn here, unlike fetchFolders, so the list flow runs in the collector's
        // context.
        foldersRepository.getFolderList(accountModel, mailBoxId, isRequestApi).collect {
            emit(it)
        }
    }

    fun fetchFolders(accountModel: AccountModel, mailBoxId: String?, isRequestApi: Boolean = true): Flow<Resource<FolderResultModel?>> {
        return foldersRepository.getFolderList(accountModel, mailBoxId, isRequestApi).flowOn(Dispatchers.IO)
    }

    fun delete(
        accountModel: AccountModel,
        folderId: String,
        applyToSubFolders: Boolean,
        mailBoxId: String?
    ): Flow<Resource<FolderResultModel?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }
        foldersRepository.deleteFolder(accountModel, folderId, false, mailBoxId).collect {
            emit(it)
        }
    }

    fun empty(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }
        // Each folder state is reduced to a Resource carrying only the folder's isEmpty flag.
        // filterNotNull drops null Resources only, never a Success whose data is null.
        foldersRepository.getFolder(accountModel, folderId, mailBoxId, true).map {
            when (it) {
                is Resource.Failed -> Resource.Failed(it.msg)
                is Resource.Loading -> Resource.Loading()
                is Resource.Success -> Resource.Success(it.data?.folderModel?.isEmpty)
            }
        }.filterNotNull().flatMapLatest {
            // Only a Success starts the empty request, and a null isEmpty is sent as false.
            // flatMapLatest cancels an empty request still running if getFolder emits again.
            if (it is Resource.Success) {
                foldersRepository.emptyFolder(
                    it.data ?: false,
                    folderId,
                    accountModel,
                    mailBoxId
                ).map { result ->
                    when (result) {
                        is Resource.Failed -> Resource.Failed(result.msg)
                        is Resource.Loading -> Resource.Loading()
                        is Resource.Success -> Resource.Success(result.data?.isSetFolderEmpty ?: false)
                    }
                }
            } else {
                // Loading and Failed states pass through unchanged.
                flowOf(it)
            }
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }

    fun allRead(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }
        foldersRepository.getFolder(accountModel, folderId, mailBoxId, true).map {
            when (it) {
                is Resource.Failed -> Resource.Failed(it.msg)
                is Resource.Loading -> Resource.Loading()
                is Resource.Success -> Resource.Success(it.data?.folderModel?.unreadUIDs)
            }
        }.filterNotNull().flatMapLatest {
            if (it is Resource.Success) {
                // A null unreadUIDs list is sent as an empty list.
                foldersRepository.markFolderAsRead(it.data ?: emptyList(), accountModel, mailBoxId).map { it2 ->
                    when (it2) {
                        is Resource.Failed -> Resource.Failed(msg = it2.msg)
                        is Resource.Loading -> Resource.Loading()
                        is Resource.Success -> Resource.Success(it2.data?.isMarkAllFolders ?: false)
                    }
                }
            } else {
                flowOf(Resource.Failed(msg = it.msg))
            }
        }.collect {
            emit(it)
        }
    }

    fun allReadBySplits(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?,
        progressMonitor: Settings2,
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }
        // Number of mails to process, shared with the lambdas below
        var totalCount = 0

        foldersRepository.getFolder(accountModel, folderId, mailBoxId, true).map {
            when (it) {
                is Resource.Failed -> Resource.Failed(it.msg)
                is Resource.Loading -> Resource.Loading()
                is Resource.Success -> Resource.Success(it.data?.folderModel?.unreadUIDs)
            }
        }.filterNotNull().flatMapLatest {
            if (it is Resource.Success) {
                val unreadIds = it.data ?: emptyList()
                // totalCount is set when each Success arrives. For example, 3 unread UIDs give
                // totalCount 3, which is passed as the total for the split marking.
                totalCount = unreadIds.size
                foldersRepository.markThisFolderAsRead(
                    totalCount, progressMonitor, unreadIds, accountModel, mailBoxId
                ).map { it2 ->
                    when (it2) {
                        is Resource.Failed -> Resource.Failed(msg = it2.msg)
                        is Resource.Loading -> Resource.Loading()
                        is Resource.Success -> Resource.Success(it2.data?.isMarkAllFolders
                            ?: false)
                    }
                }
            } else {
                flowOf(Resource.Failed(msg = it.msg))
            }
        }.map { result ->
            if (result !is Resource.Loading) {
                // onFinished runs on every non-Loading result, both Success and Failed, so two
                // final results call it twice. Because this map sits above flowOn, it runs on IO.
                progressMonitor.onFinished()
            }
            result
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }

    fun deleteBySplits(
        accountModel: AccountModel,
        folderId: String,
        applyToSubFolders: Boolean,
        mailBoxId: String?,
        progressMonitor: Settings2
    ): Flow<Resource<FolderResultModel?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }

        // Number of mails to delete, shared with the lambdas below
        var countIndex = 0

        foldersRepository.getFolder(accountModel, folderId, mailBoxId, true).map {
            when (it) {
                is Resource.Failed -> Resource.Failed(it.msg)
                is Resource.Loading -> Resource.Loading()
                is Resource.Success -> Resource.Success(it.data?.folderModel?.allMailIDs)
            }
        }.filterNotNull().flatMapLatest {
            if (it is Resource.Success) {
                // A null ID list becomes an empty mutable list, which leaves countIndex at 0.
                val mailIds = it.data ?: emptyList<String>().toMutableList()
                countIndex = mailIds.size
                foldersRepository.getRemainingFolder(
                    progressMonitor = progressMonitor,
                    mailIds,
                    countIndex,
                    accountModel,
                    mailBoxId
                )
            } else {
                flowOf(Resource.Failed(msg = it.msg))
            }
        }.flatMapLatest {
            // Folder deletion starts only after getRemainingFolder emits Success, and a newer
            // emission cancels a delete still in progress.
            if (it is Resource.Success) {
                foldersRepository.deleteFolder(accountModel, folderId, applyToSubFolders, mailBoxId)
            } else {
                flowOf(Resource.Failed(msg = it.msg))
            }
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }

    fun emptyBySplits(
        accountModel: AccountModel,
        folderId: String,
        mailBoxId: String?,
        progressMonitor: Settings2
    ): Flow<Resource<Boolean?>> = flow {
        withContext(Dispatchers.IO) {
            mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        }
        foldersRepository.getFolder(accountModel, folderId, mailBoxId, true).map {
            when (it) {
                is Resource.Failed -> Resource.Failed(it.msg)
                is Resource.Loading -> Resource.Loading()
                is Resource.Success -> Resource.Success(it.data?.folderModel?.allMailIDs?.toList())
            }
        }.filterNotNull().flatMapLatest {
            if (it is Resource.Success) {
                foldersRepository.getRemainingFolderForEmpty(
                    progressMonitor = progressMonitor,
                    it.data ?: emptyList<String>().toMutableList(),
                    accountModel,
                    mailBoxId,
                    folderId,
                )
            } else {
                flowOf(Resource.Failed(msg = it.msg))
            }
        }.map { result ->
            if (result !is Resource.Loading) {
                // As in allReadBySplits, onFinished runs for every Success or Failed result, not
                // only the last.
                progressMonitor.onFinished()
            }
            result
        }.flowOn(Dispatchers.IO).collect {
            emit(it)
        }
    }

}
