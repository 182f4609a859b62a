/*
 * Supplies the plain mail list to the NetworkBoundResource flow, and differs from the filtered
 * variant in giving a keyword to MailListExecuteApi, which emits into the flow collector itself.
 * fetchFromNetwork hands the executor the match count and uid holders, saveCallResult writes the
 * changed and updated folder ids, and loadFromDb reads all four holders to build the result model.
 * saveCallResult reads the uid holder, so the list update sees this response's ids only if the
 * executor stored them before the save.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.SaveFolderListUtils
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.appeal.FolderDataModel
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

internal class MailListFetcher(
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
    private val keyword: String,
) : NetworkBoundResource<GetMessageListResponseDtos, MessageListResultModel>() {
    override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageListResponseDtos>> {
        val apiExecutor =
            MailListExecuteApi(
                getMessageService = getMessageService,
                account = account,
                sortOrder = sortOrder,
                folderId = folderId,
                limit = limit,
                keyword = keyword,
                offset = offset,
                status = status,
                totalMatchesRef = totalMatchesRef,
                uidListRef = uidListRef,
            )
        // The flow is cold, so each collection makes a new API call, and the executor emits its result into the collector.
        return flow { apiExecutor.invoke(this) }
    }

    /**
     * The result is true only in search mode, and the cached data passed in is not examined.
     */
    override suspend fun shouldFetch(data: MessageListResultModel): Boolean = isSearchMode

    override suspend fun loadFromDb(): Flow<MessageListResultModel> {
        // One emission is read from the account's DAO flow and each entry is mapped with the
        // authentication id; an empty flow gives null folders.
        val folderList: List<FolderDataModel>? =
            repository.getThreadDao().findByAccountId(account.accountId.value).firstOrNull()?.map {
                it.toMailRecord(account.authenticationId.value)
            }
        val records =
            if (isSearchMode) {
                // Search results are scoped by the folder ids saved by the last saveCallResult,
                // while the other branch reads offset and limit rows for the folder.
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
        // A response without message DTOs ends the save early, leaving diffFolderIdsRef and
        // folderIdsRef as they were.
        val items = item.folderItems.assortmentMessageDtos ?: return

        val itemList =
            items.map { dto ->
                dto.toMailRecord(account.authenticationId.value)
            }

        // saveFoldersInfo stores the mapped folder records with the address DTOs and returns a
        // list of folder ids that is kept in diffFolderIdsRef for loadFromDb.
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
        // offset == 0 is true only for the first page, so offset 0 passes true and offset 50
        // passes false. The returned ids become the folder ids that the next search-mode load
        // queries by.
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
