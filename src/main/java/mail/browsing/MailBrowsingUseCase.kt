package mail.browsing

import account.AccountModel
import mail.detail.MessageDetailDataModel
import app.repository.MailApi
import kotlinx.coroutines.flow.Flow
import app.folder.MailFilter
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

class MailBrowsingUseCase(
    private val mailBrowsingRepository: MailApi
) {
    /**
     * Returns the repository flow unchanged; uid is passed through as given.
     */
    fun observeMessage(accountModel: AccountModel, uid: String): Flow<MessageDetailDataModel> {
        return mailBrowsingRepository.getMail(accountModel, uid)
    }

    fun searchMoreFilteredFlagged(
        account: AccountModel,
        folderId: String,
        mailUid: String,
        offsetString: String?,
        offset: Int,
        pageSize: Int
    ): Flow<Resource<MessageListResultModel?>> = flow {
        val privateAuthId = searchKeyWordAuthId(account)
        // Built inside the flow builder, so every collection starts with fresh counts and an empty
        // message list.
        val state = SearchMoreState(pageSize, offsetString, offset)
        var result: Flow<Resource<MessageListResultModel?>> = mailBrowsingRepository.getMailListBySearch(
            account = account,
            folderId = folderId,
            filter = null,
            limit = pageSize,
            offsetString = offsetString,
            offset = offset,
            mailUidForPagination = null,
            loadMoreSearch = true,
            applicationScope = privateAuthId?.value,
            sortOrder = MailFilter.FLAG,
        ).onEach {
            // Runs on the raw repository results, before any uid paging.
            searchFlowEach(account, folderId, privateAuthId, it)
        }
        result = SearchResultMapFlow(result, mailUid).onEach {
            searchFlowFetch(account, folderId, privateAuthId, it)
        }
        // The filter writes the shared totalCount and pageCount refs before it emits, so
        // flatMapLatestCollect always reads the counts of the emission it is handling.
        result = SearchResultFilterFlow(result, mailUid, state.totalCount, state.pageCount)
        // transformLatest cancels the page request still running for an earlier emission as soon
        // as a newer one arrives, so only the latest result's follow-up keeps emitting.
        emitAll(result.transformLatest {
            flatMapLatestCollect(it, state, account, folderId, privateAuthId)
        })
    }

    /**
     * Mutable paging state shared by every emission of one collection.
     */
    private class SearchMoreState(
        val pageSize: Int,
        val initialOffset: String?,
        val baseOffset: Int
    ) {
        var message: List<MessageListDataModel>? = null
        var messageLastSize = 0
        var messages = ArrayList<MessageListDataModel>()
        /**
         * These refs are the same objects the filter flow writes into.
         */
        val totalCount = Ref.IntRef()
        val pageCount = Ref.IntRef()
        var offsetString: String? = null
    }

    // Looks up the parent authentication id of the first matching account.
    private suspend fun searchKeyWordAuthId(
        account: AccountModel
    ): AuthenticationId? = withContext(Dispatchers.IO) {
        // Only the first emission is taken; later changes to the accounts are not followed. The
        // result is null when the list is empty.
        val accountList = accountRepository.getAccounts(account).first()
        accountList.firstOrNull()?.parentAuthenticationId
    }

    // Passes the result through when nothing remains, otherwise requests the next flagged page.
    private suspend fun FlowCollector<Resource<MessageListResultModel?>>.flatMapLatestCollect(
        it: Resource<MessageListResultModel?>,
        state: SearchMoreState,
        account: AccountModel,
        query: String,
        privateAuthId: AuthenticationId?
    ) {
        // Both refs start at 0, so loading or error emissions before any success pass straight
        // through. After a success they keep that success's counts.
        val flow = when (state.totalCount.element) {
            0 -> flowOf(it)
            else -> {
                state.message = it.data?.messages
                val message = state.message
                if (!message.isNullOrEmpty()) {
                    // Holds the size of the last non-empty page; an empty or null page leaves it
                    // unchanged.
                    state.messageLastSize = state.message?.size ?: 0
                }
                if (message != null) {
                    // state persists for the whole collection, so messages keeps growing across
                    // emissions and is never cleared.
                    state.messages.addAll(message)
                }

                var limit = state.totalCount.element
                var offset = 0
                // For example, baseOffset 40, pageCount 5 and totalCount 15 request 15 items from
                // offset 45. offsetString stays null unless the negative branch set it earlier.
                if (limit > 0) {
                    offset = state.baseOffset + state.pageCount.element
                } else {
                    // Reached only when totalCount is negative.
                    state.offsetString = state.initialOffset
                    if (state.baseOffset > 0) {
                        // For example, pageSize 20 gives limit 41, and offset stays 0.
                        limit = state.pageSize * 2 + 1
                    } else {
                        limit = state.pageSize
                        offset = state.baseOffset
                    }
                }

                // These results are emitted without going through the map and filter flows, so
                // totalCount and pageCount are not updated by them.
                mailBrowsingRepository.getMailListBySearch(
                    account = account,
                    folderId = query,
                    filter = null,
                    limit = limit,
                    offsetString = state.offsetString,
                    offset = offset,
                    mailUidForPagination = null,
                    loadMoreSearch = true,
                    applicationScope = privateAuthId?.value,
                    sortOrder = MailFilter.FLAG,
                ).onEach {
                    searchFlowFinal(account, query, privateAuthId, it)
                }
            }
        }
        emitAll(flow)
    }

    /**
     * Same steps as searchFlowEach, applied to the follow-up page results.
     */
    private suspend fun searchFlowFinal(
        account: AccountModel,
        query: String,
        privateAuthId: AuthenticationId?,
        it: Resource<MessageListResultModel?>
    ) {
        val status = it.status
        val data = it.data
        val isSuccess = status == ResourceStatus.SUCCESS
        if (!isSuccess) return
        if (data == null) return
        val lastFolders = data.diffFolderIdList

        val folderIds = lastFolders ?: return
        if (folderIds.isEmpty()) return
        folderIds.forEach {
            mailBrowsingRepository.getMailListByOffset(
                account = account,
                folderId = query,
                filter = it,
                limit = 100,
                uid = null,
                offset = 0,
                isNewerMail = true,
                applicationScope = privateAuthId?.value,
            )
        }
    }

    /**
     * Makes one call per id in diffFolderIdList, in list order. It does nothing on non-success,
     * null data, or a null or empty list.
     */
    private suspend fun searchFlowEach(
        account: AccountModel,
        query: String,
        privateAuthId: AuthenticationId?,
        it: Resource<MessageListResultModel?>
    ) {
        val status = it.status
        val data = it.data
        val isSuccess = status == ResourceStatus.SUCCESS
        if (!isSuccess) return
        if (data == null) return
        val lastFolders = data.diffFolderIdList
        val folderIds = lastFolders ?: return
        if (folderIds.isEmpty()) return
        folderIds.forEach {
            mailBrowsingRepository.getMailListByOffset(
                account = account,
                folderId = query,
                filter = it,
                limit = 100,
                uid = null,
                offset = 0,
                isNewerMail = true,
                applicationScope = privateAuthId?.value,
            )
        }
    }

    /**
     * Same steps as searchFlowEach, applied after uid paging.
     */
    private suspend fun searchFlowFetch(
        account: AccountModel,
        query: String,
        privateAuthId: AuthenticationId?,
        it: Resource<MessageListResultModel?>
    ) {
        val status = it.status
        val data = it.data
        val isSuccess = status == ResourceStatus.SUCCESS
        if (!isSuccess) return
        if (data == null) return
        val lastFolders = data.diffFolderIdList

        val folderIds = lastFolders ?: return
        if (folderIds.isEmpty()) return
        folderIds.forEach {
            mailBrowsingRepository.getMailListByOffset(
                account = account,
                folderId = query,
                filter = it,
                limit = 100,
                uid = null,
                offset = 0,
                isNewerMail = true,
                applicationScope = privateAuthId?.value,
            )
        }
    }

    /**
     * Re-pages each successful result by the given uid and records its counts in the shared refs.
     */
    private class SearchResultFilterFlow(
        private val upstream: Flow<Resource<MessageListResultModel?>>,
        private val query: String,
        private val totalCount: Ref.IntRef,
        private val pageCount: Ref.IntRef
    ) : Flow<Resource<MessageListResultModel?>> {

        override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel?>>) {
            upstream.collect(object : FlowCollector<Resource<MessageListResultModel?>> {
                override suspend fun emit(value: Resource<MessageListResultModel?>) {
                    // Non-success values pass unchanged and leave the refs untouched.
                    val mapped: Resource<MessageListResultModel?> = if (value.status == ResourceStatus.SUCCESS) {
                        val bodyData = value.data
                        val messages = bodyData?.messages

                        // The size argument is -1 when there are no messages.
                        val hm = MailUidHelper.pageMessagesByUid(
                            messages,
                            bodyData?.addedMailUidList,
                            messages?.size ?: -1,
                            query
                        )
                        totalCount.element = hm.second
                        pageCount.element = hm.first?.size ?: 0

                        val result = bodyData?.let { data ->
                            // Uids of the paged messages other than the given one
                            val uidList = hm.first
                                ?.filter { it.mailUid != query }
                                ?.map { it.mailUid }
                            data.copy(
                                messages = hm.first,
                                addedMailUidList = uidList,
                                addedMessageCount = pageCount.element
                            )
                        }
                        // A success with null data stays a success with null data.
                        Resource.success(result)
                    } else {
                        value
                    }
                    collector.emit(mapped)
                }
            })
        }
    }

    /**
     * Replaces each successful result's messages with the page built around the given uid.
     */
    private class SearchResultMapFlow(
        private val upstream: Flow<Resource<MessageListResultModel?>>,
        private val query: String
    ) : Flow<Resource<MessageListResultModel?>> {

        override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel?>>) {
            upstream.collect(object : FlowCollector<Resource<MessageListResultModel?>> {
                override suspend fun emit(value: Resource<MessageListResultModel?>) {
                    val mapped: Resource<MessageListResultModel?> = if (value.status == ResourceStatus.SUCCESS) {
                        val bodyData = value.data
                        val messages = bodyData?.messages
                        val hm = MailUidHelper.pageMessagesByUid(
                            messages,
                            bodyData?.addedMailUidList,
                            messages?.size ?: -1,
                            query
                        )
                        val finalMessages = hm.first ?: emptyList()
                        val totalMatches = hm.second
                        val resultList = MailUidHelper.removeAddedUid(
                            bodyData?.addedMailUidList,
                            query,
                            totalMatches
                        )
                        val safeSize = finalMessages.size
                        // Rebuilt from six fields only; addedMessageCount becomes the number of
                        // paged messages.
                        Resource.success(
                            MessageListResultModel(
                                bodyData?.offsetString,
                                bodyData?.mailUidForPagination,
                                bodyData?.totalMatches,
                                finalMessages,
                                resultList,
                                safeSize
                            )
                        )

                    } else {
                        value
                    }
                    collector.emit(mapped)
                }
            })
        }
    }
}
