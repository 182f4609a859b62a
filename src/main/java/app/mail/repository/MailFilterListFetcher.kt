/*
 * Supplies a filtered message list to the NetworkBoundResource flow. fetchFromNetwork wraps a
 * FilterApiExecutor, saveCallResult stores the response, and loadFromDb rebuilds the list model
 * from the database. The Ref holders passed in are the state these steps share: the executor fills
 * the uid list and match count, saveCallResult fills the changed and updated folder ids, and
 * loadFromDb reads all four. saveCallResult uses the uid list set during the fetch, so the fetch
 * has to finish before the save for the list update to see this response's ids.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.SaveFolderListUtils
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.appeal.FolderDataModel
import app.folder.MailFilter
import app.mail3.MailUidHelper
import app.mapper.toMailRecord
import app.message.GetMessageService
import app.prefs.AppPrefs
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListResultModel

internal class MailFilterListFetcher(
    private val diffFolderIdsRef: Ref.ObjectRef<List<String>>,
    private val repository: MailBrowsingRepositoryImpl,
    private val account: AccountModel,
    private val status: TelreBexStatusItem,
    private val appPrefs: AppPrefs,
    private val folderIdsRef: Ref.ObjectRef<List<String>>,
    private val folderId: String,
    private val uidListRef: Ref.ObjectRef<List<String>>,
    private val offset: Int,
    private val isSearchMode: Boolean,
    private val searchQuery: String,
    private val limit: Int,
    private val totalMatchesRef: Ref.ObjectRef<Int>,
    private val getMessageService: GetMessageService,
    private val sortOrder: String,
    private val filter: MailFilter,
    private val query: String,
) : NetworkBoundResource<GetMessageListResponseDtos, MessageListResultModel>() {
    override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageListResponseDtos>> {
        val apiExecutor =
            FilterApiExecutor(
                getMessageService = getMessageService,
                account = account,
                sortOrder = sortOrder,
                folderId = folderId,
                limit = limit,
                filter = filter,
                query = query,
                offset = offset,
                status = status,
                totalMatchesRef = totalMatchesRef,
                uidListRef = uidListRef,
            )
        // The flow is cold, so the request runs once per collection and emits its single result.
        return flow { emit(apiExecutor.invoke()) }
    }

    /**
     * The decision ignores the cached data and depends only on search mode.
     */
    override suspend fun shouldFetch(data: MessageListResultModel): Boolean = isSearchMode

    override suspend fun loadFromDb(): Flow<MessageListResultModel> {
        // Only the first emission of the account's DAO flow is read, and an empty flow leaves the
        // folders null.
        val folderList: List<FolderDataModel>? =
            repository.getThreadDao().findByAccountId(account.accountId.value).firstOrNull()?.map {
                it.toMailRecord(account.authenticationId.value)
            }
        val records =
            if (isSearchMode) {
                // Search mode queries by the folder ids stored in the last save, while browsing
                // reads the page given by offset and limit.
                repository.getSearchMessagesFromDatabase(account, folderId, folderIdsRef.element, searchQuery, status)
            } else {
                repository.loadMessageRange(account.accountId.value, account.authenticationId.value, folderId, offset, limit)
            }

        return flowOf(
            MessageListResultModel(
                folders = folderList,
                messageCount = totalMatchesRef.element,
                searchEntryPool = records,
                folderIds = folderIdsRef.element,
                mailDisplayed = MailUidHelper.collectFolderIds(diffFolderIdsRef.element, folderList),
            ),
        )
    }

    override suspend fun saveCallResult(item: GetMessageListResponseDtos) {
        val context = repository.getContext()
        // With no message DTOs the method stops here, and none of the shared holders change.
        val items = item.folderItems.assortmentMessageDtos ?: return

        val itemList =
            items.map { dto ->
                dto.toMailRecord(account.authenticationId.value)
            }

        val diffFolderIds =
            SaveFolderListUtils.saveFoldersInfo(
                context,
                account,
                itemList,
                false,
                status,
                item.folderItems.addressDtos,
                appPrefs,
            )

        diffFolderIdsRef.element = diffFolderIds
        // By this point uidListRef holds the ids the executor wrote for this response. offset == 0
        // passes true only for the first page.
        folderIdsRef.element =
            repository.updateMessageListFor(
                account,
                folderId,
                uidListRef.element,
                item.messageListItems,
                offset,
                offset == 0,
            )
    }
}
