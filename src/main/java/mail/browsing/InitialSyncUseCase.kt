/*
 * Starts an account's first mail-list load, fetching the first 100 messages and branching on
 * isMailAddressBased. For address-based accounts it loads the folder list, stores it in the folder
 * state repository, finds the inbox and streams that inbox's messages, sending the last child
 * account's authentication id along. For other accounts it reads the given folder directly. After
 * a successful read it also fetches every folder named in diffFolderIdList before the result moves
 * on. The remaining methods expose the stored per-folder state and uid/date data.
 */
package mail.browsing

import account.AccountId
import account.AccountModel
import app.appeal.FolderType
import app.folder.Resource
import app.folder.ResourceStatus
import app.repository.AccountRepository
import app.repository.FolderApi
import app.repository.FolderListRepository
import app.repository.FolderRepository
import app.repository.FolderStateRepository
import app.repository.MailApi
import mail.detail.ImapUidDateSyncInfo
import mail.detail.MessageListResultModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import cylezo.MailUidAndDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class InitialSyncUseCase(
    private val accountRepository: AccountRepository,
    private val foldersRepository: FolderRepository,
    private val allAccountFolderRepository: FolderListRepository,
    private val mailBrowsingRepository: MailApi,
    private val mailUidAndDateRepository: FolderApi,
    private val imapUidAndDateSyncRepository: FolderStateRepository
){
    companion object {
        /**
         * After the account's notifications change, marks its root account, if it has one, so that
         * the root's next sync runs as an initial sync. An account of its own is left as it is: the
         * list that shows it clears its notifications right after its sync.
         */
        @JvmStatic
        fun startInitialSync(context: android.content.Context, accountUseCase: app.account.AccountUseCase, accountModel: AccountModel) {
            // findRoot may return null, and then nothing is started; otherwise the root is handed
            // to startSync with the given context.
            accountUseCase.findRoot(accountModel)?.let { app.mail.YMailDataManager.startSync(context, it) }
        }
    }

    /**
     * Reads one folder's stored state, keyed by the raw string of the account id.
     */
    fun observeFolder(accountId: AccountId, folderId: String): Flow<ImapUidDateSyncInfo?> {
        return imapUidAndDateSyncRepository.getFolderState(accountId.value, folderId)
    }
    /**
     * Same as observeFolder, but for every folder stored for the account.
     */
    fun observeFolders(accountId: AccountId): Flow<List<ImapUidDateSyncInfo>?> {
        return imapUidAndDateSyncRepository.getFolderStates(accountId.value)
    }

    fun initialSync(
        accountModel: AccountModel,
        path: String?,
        folderId: String?,
    ): Flow<Resource<MessageListResultModel?>> {


        // The folder list is fetched only for address-based accounts; other accounts need folderId
        // from the caller.
        if(accountModel.isMailAddressBased) {
            // The filter drops LOADING emissions that already carry data, so the LOADING branch
            // below only sees loading with no data. transformLatest cancels an unfinished emitAll
            // when a newer folder resource arrives.
            return foldersRepository.getFolderList(
                accountModel,
                path
            ).flowOn(Dispatchers.IO).filter { folderResource -> folderResource.status != ResourceStatus.LOADING || folderResource.data == null }.transformLatest { resource ->
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        // The inbox is the first folder typed INBOX; later INBOX entries are
                        // ignored.
                        val inboxFolderId =
                            resource.data?.folders?.firstOrNull() { it.type == FolderType.INBOX }?.folderId?.value
                        val folders = resource.data?.folders
                        // A missing folder list or no inbox ends this emission with success(null),
                        // and no messages are requested.
                        if (folders != null && inboxFolderId != null) {
                            // The folder list is saved before the message request, so the folder
                            // states are stored even if that request fails.
                            imapUidAndDateSyncRepository.saveFolders(
                                accountId = accountModel.accountId.value,
                                folders = folders
                            )
                            // first() takes only the current child-account list. With children [A,
                            // B], B's authentication id is used; with none, it is null.
                            val syncAccountId =
                                accountRepository.getChildAccounts(accountModel).first()
                                    .lastOrNull()?.authenticationId?.value
                            // This is the first page: offset 0, no offset mid, 100 messages,
                            // forced through the API. Every resource of that request is forwarded.
                            emitAll(
                                mailBrowsingRepository.getMailListByOffset(
                                    mailBoxId = path,
                                    fid = inboxFolderId,
                                    count = 100,
                                    offsetMid = null,
                                    accountModel = accountModel,
                                    offsetPosition = 0,
                                    isRequestApi = true,
                                    parentAuthenticationId = syncAccountId
                                )
                            )
                        } else {
                            this.emit(Resource.success(null))
                        }
                    }

                    ResourceStatus.ERROR -> {
                        // The error keeps its errorItem but drops any partial data.
                        this.emit(Resource.error(null, resource.errorItem))
                    }

                    ResourceStatus.LOADING -> this.emit(Resource.loading(null))
                }
            }
        }
        else {
            // With no folder to read, a single success(null) is returned and nothing is fetched.
            if(folderId == null) return flowOf(Resource.success(null))
            // flowOn moves only the request above it to IO. The onEach below runs in the
            // collector's context and holds each resource until its diff folders have been
            // fetched.
            return mailBrowsingRepository.getMailListByOffset(
                mailBoxId = path,
                fid = folderId,
                count = 100,
                offsetMid = null,
                accountModel = accountModel,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = null
            ).flowOn(Dispatchers.IO)
                .onEach { resource ->
                    if(resource.status != ResourceStatus.SUCCESS) return@onEach

                    // A null diff list, like a non-success status, lets the resource pass
                    // unchanged.
                    val diffFolderIdList = resource.data?.diffFolderIdList ?: return@onEach

                    if(diffFolderIdList.isEmpty()) return@onEach

                    // Each diff folder is synced in turn before the resource passes on.
                    diffFolderIdList.forEach { folderId2 ->
                        mailBrowsingRepository.getMailListByOffset(
                            mailBoxId = path,
                            fid = folderId2,
                            count = 100,
                            offsetMid = null,
                            accountModel = accountModel,
                            offsetPosition = 0,
                            isRequestApi = true,
                            parentAuthenticationId = null
                        ).flowOn(Dispatchers.IO).collect() }
                }
        }
    }

    /**
     * Mirrors the address-based branch of initialSync, but loads the folder list from cached data
     * (isRequestApi = false) with no path. For any other account it returns a flow that completes
     * without emitting.
     */
    fun initialSyncOtherAccount(accountModel: AccountModel): Flow<Resource<MessageListResultModel?>> {
        if(accountModel.isMailAddressBased) {
            return allAccountFolderRepository.loadFolderList(
                listOf(
                    Pair(
                        accountModel,
                        null
                    )
                ),
                isRequestApi = false
            ).flowOn(Dispatchers.IO).filter { folderResource -> folderResource.status != ResourceStatus.LOADING || folderResource.data == null }.transformLatest { resource1 ->
                when (resource1.status) {
                    ResourceStatus.SUCCESS -> {
                        // Only the first returned pair, the one for this account, is read; its
                        // second value holds the folder list.
                        val folderList = resource1.data?.firstOrNull()?.second?.value
                        val inboxFolderId = folderList?.firstOrNull() { it.type == FolderType.INBOX }?.folderId?.value

                        //folderIdの保存も行う
                        if (folderList != null && inboxFolderId != null) {
                            imapUidAndDateSyncRepository.saveFolders(
                                accountId = accountModel.accountId.value,
                                folders = folderList
                            )
                            val syncAccountId =
                                accountRepository.getChildAccounts(accountModel).first()
                                    .lastOrNull()?.authenticationId?.value
                            // mailBoxId is null here because this account has no path to pass.
                            emitAll(
                                mailBrowsingRepository.getMailListByOffset(
                                    mailBoxId = null,
                                    fid = inboxFolderId,
                                    count = 100,
                                    offsetMid = null,
                                    accountModel = accountModel,
                                    offsetPosition = 0,
                                    isRequestApi = true,
                                    parentAuthenticationId = syncAccountId
                                )
                            )
                        } else {
                            this.emit(Resource.success(null))
                        }
                    }

                    ResourceStatus.ERROR -> {
                        // The error is forwarded with no data, as in initialSync.
                        this.emit(Resource.error(null, resource1.errorItem))
                    }

                    ResourceStatus.LOADING -> this.emit(Resource.loading(null))
                }
            }
        }
        else return emptyFlow()
    }

    /**
     * runBlocking blocks the calling thread until isFolderLoaded answers, so this method must not
     * be called from the main thread.
     */
    fun isInitialSyncing(
        accountId: AccountId,
        folderId: String
    ):Boolean{
        return runBlocking {
            imapUidAndDateSyncRepository.isFolderLoaded(accountId.value, folderId)
        }
    }

    fun observeMails(
        accountModel: AccountModel,
        folderId: String,
        rawFolderName: String
    ): Flow<Resource<MailUidAndDate>> {
        // This delegates directly; the raw folder name is passed along unchanged.
        return mailUidAndDateRepository.getFolder(accountModel, folderId, rawFolderName)
    }

}
