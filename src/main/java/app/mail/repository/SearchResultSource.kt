/*
 * Runs a keyword search as a network-bound source: it queries the search API, stores the returned
 * messages, then rebuilds a message-list result from the local thread table. The Ref holders are
 * mutable state shared across the overrides. executeApi writes the total, count and uid list.
 * saveApiResponseResult reads the uid list and writes the folder ids and added uids.
 * loadFromDatabase reads all of them, so its result carries fresh values only after the other two
 * have run for the same search.
 */
package app.mail.repository

import app.prefs.AppPrefs
import app.appeal.TelreBexStatusItem
import search.SearchMessageApi
import actionqueue.MailStorageHelper
import app.folder.MailFilter
import app.mail.dto.MailRecordEntity
import app.api.ApiResult
import mail.detail.MessageListResultModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import account.AccountModel
import app.mapper.toMailRecord
import app.mail3.MailUidHelper

class SearchResultSource(
    private val folderIdsRef: Ref.ObjectRef<List<String>>,
    private val repository: MailBrowsingRepositoryImpl,
    private val account: AccountModel,
    private val telreBexStatusItem: TelreBexStatusItem?,
    private val appPrefs: AppPrefs?,
    private val addedMailUidListRef: Ref.ObjectRef<List<String>>,
    private val uidListRef: Ref.ObjectRef<List<String>>,
    private val offset: Int,
    private val storeResult: Boolean,
    private val totalRef: Ref.ObjectRef<Int>,
    private val countRef: Ref.ObjectRef<Int>,
    private val keyword: String,
    private val sortKey: String?,
    private val searchApi: SearchMessageApi,
    private val searchFolder: String,
    private val limit: Int,
    private val filter: MailFilter,
    private val sortField: String?,
    private val sortDirection: String?
) : NetworkBoundResource<GetMessageListResponseDtos, MessageListResultModel>() {
    override suspend fun executeApi(): Flow<ApiResult<GetMessageListResponseDtos>> = flow {
        // The search is limited by keyword, filter, sort field and direction, with no explicit uid
        // list; offset and limit select the page.
        val result = searchApi.searchMessages(account, searchFolder, keyword, null, limit, filter, sortField, sortDirection, offset)
        emit(when (result) {
            is ApiResult.Success -> {
                val t = result.body
                // A missing totalMatches or commonResponses makes requireNotNull throw inside the
                // flow, so the collector sees an exception rather than an ApiResult.Failure.
                totalRef.element = requireNotNull(t.totalMatches) { "" }
                val commonResponseDtos = requireNotNull(t.commonResponses) { "" }
                // Each id is normalized for the account's addressing mode; when normalizeUid gives
                // null, the raw id is kept.
                uidListRef.element = commonResponseDtos.map { dto -> MailUidHelper.normalizeUid(dto.id, account.isMailAddressBased) ?: dto.id }
                countRef.element = commonResponseDtos.size
                ApiResult.Success(toBrowsingResponse(
                    result,
                    account,
                    keyword,
                    telreBexStatusItem
                ))
            }
            is ApiResult.Failure -> ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
            else -> ApiResult.Loading()
        })
    }

    override suspend fun loadFromDatabase(): Flow<MessageListResultModel?> {
        val list = repository.getThreadDao()
            .getMailRecordsFlow(account.accountId.value)
            .firstOrNull()?.map { it: MailRecordEntity ->
                it.toMailRecord(account.accountKey.value)
            }
        val searchList = MailBrowsingRepositoryImpl.loadTelreBexList(repository,
            account,
            keyword,
            addedMailUidListRef.element,
            sortKey,
            telreBexStatusItem)
        val addedMailUidList = addedMailUidListRef.element
        val folderIds = MailUidHelper.collectFolderIds(folderIdsRef.element, list)
        // the sixth constructor parameter keeps its default value
        return flowOf(MessageListResultModel(list, totalRef.element, countRef.element, searchList, addedMailUidList, folderIds = folderIds))
    }

    override suspend fun saveApiResponseResult(item: GetMessageListResponseDtos) {
        // When the response has no message list, this returns before touching folderIdsRef or
        // addedMailUidListRef, so both keep their earlier values.
        val messageListDtos = item.folderItems.messageListDtos ?: return
        val folderItemsDto = item.folderItems
        val messageAddressDtos = folderItemsDto.addressDtos
        val folderList = messageListDtos.map { it.toMailRecord(account.accountKey.value) }
        val folderIds = MailStorageHelper.saveFoldersInfo(repository.context, account, folderList, false, telreBexStatusItem, messageAddressDtos, appPrefs)
        folderIdsRef.element = folderIds
        // The uids from executeApi are merged into the search list at this offset; the flag passed
        // after offset is true only when offset is 0.
        val addedMailUidList = MailBrowsingRepositoryImpl.updateSearchListFor(repository,
            account.accountId.value,
            account.accountKey.value,
            uidListRef.element,
            item.messageListItems,
            offset,
            offset == 0,
            telreBexStatusItem)
        addedMailUidListRef.element = addedMailUidList
    }


    /**
     * The cached data is ignored, so fetching depends only on storeResult.
     */
    override suspend fun shouldFetch(data: MessageListResultModel?): Boolean {
        return storeResult
    }
}
