/*
 * Serves mail list, detail, search, reminder and attachment requests as Kotlin flows of Resource
 * values, each built on a MailApi flow. Most methods first look up an authentication id through
 * AccountRepository, often on Dispatchers.IO, then emit the repository flow, sometimes with an
 * onEach side step. The load-more paths wrap the repository flow in small Flow classes. These
 * classes re-page each success around an anchor uid with MailUidHelper, write counts into shared
 * Ref holders, run a transformLatest step that reads those counts to request a follow-up page, and
 * then merge pages into one list with duplicate uids removed. The holders are created inside each
 * flow builder, so every collection starts fresh. A counting stage must write its Refs before it
 * emits, because the downstream transform reads them for that same value.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import app.repository.MailApi
import app.repository.MailSyncService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import app.folder.MailFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import app.folder.ErrorItem
import app.repository.AccountRepository
import java.io.OutputStream
import kotlinx.coroutines.flow.onEach
import mail.detail.ContentTransferEncoding
import mail.detail.MessageDetailDataModel
import mail.detail.MessageDetailResultModel
import mail.detail.PushedMessageDetailResultModel

/**
 * Holds the three repositories used below. accountRepository supplies authentication ids,
 * mailBrowsingRepository backs every list, detail, search and download flow, and
 * mailOperationRepository is only asked hasPendingSync. The nested coroutine and collector classes
 * reach mailBrowsingRepository through their useCase reference.
 */
class MailBrowsingUseCase2(
    internal val accountRepository: AccountRepository,
    internal val mailBrowsingRepository: MailApi,
    internal val mailOperationRepository: MailSyncService
) {
    /**
     * 未読フィルタ用のauthenticationIdを取得
     */
    private suspend fun unreadFilterAuthIdFetcher(account: AccountModel): AuthenticationId? {
        // Reads only the first emission of the parent-account flow and takes the first account of
        // that list; an empty list gives null.
        val accounts = accountRepository.getParentAccounts(account).first()
        return accounts.firstOrNull()?.authenticationId
    }

    /**
     * 追加読み込み用の親authenticationIdを取得
     */
    private suspend fun parentAuthIdFetcher(account: AccountModel): AuthenticationId? {
        // Same lookup as unreadFilterAuthIdFetcher: the first emission, the first parent account,
        // and null when the list is empty.
        val accounts = accountRepository.getParentAccounts(account).first()
        return accounts.firstOrNull()?.authenticationId
    }

    /**
     * ローカルアクション成功判定
     */
    private suspend fun localActionSuccessCheck(
        account: AccountModel,
        mailUid: String
    ): Boolean {
        // The answer comes straight from hasPendingSync for this account and uid; nothing else is
        // checked.
        return mailOperationRepository.hasPendingSync(account, mailUid)
    }

    /**
     * Wraps GetMoreMailListCoroutine in a cold flow, so its pagination state is rebuilt on every
     * collection. The arguments go through in order: parentFolderId becomes folderId, searchQuery
     * becomes queryText, getMoreDirection becomes position and nextOrPreviousCursor becomes
     * cursor.
     */
    suspend fun getMoreMailList(account: AccountModel, parentFolderId: String, searchQuery: String, getMoreDirection: Int, nextOrPreviousCursor: String, limit: Int): Flow<Resource<MessageListResultModel>> = flow {
        MailBrowsingUseCase2.GetMoreMailListCoroutine(limit, this@MailBrowsingUseCase2, account, parentFolderId, searchQuery, getMoreDirection, nextOrPreviousCursor).invoke(this)
    }

    /**
     * Runs one load-more request. Every Ref holder and listFromAsc is local to invoke, so two
     * collections of the same flow never share counters or accumulated messages.
     */
    internal class GetMoreMailListCoroutine(private val limit: Int, private val useCase: MailBrowsingUseCase2, private val account: AccountModel, private val folderId: String?, private val queryText: String, private val position: Int, private val cursor: String?) {
        suspend operator fun invoke(collector: FlowCollector<Resource<MessageListResultModel>>) {
            var parentAuthenticationId: AuthenticationId?
            val folderLocalActionIsSuccess: Boolean = withContext(Dispatchers.IO) {
                LocalActionSuccessCheck(useCase, account, folderId).invoke()
            }

            // Parent authentication id for every request in this run. A null id is forwarded as a
            // null value, not treated as an error.
            parentAuthenticationId = withContext(Dispatchers.IO) {
                ParentAuthIdFetcher(useCase, account).invoke()
            }
            // Both conditions must hold for the multi-stage pipeline. A false check or a negative
            // limit falls back to one mapped request.
            if (folderLocalActionIsSuccess && limit >= 0) {
                val addedUids = Ref.IntRef()
                // Starts at position and ends at position + 1 in this branch. Example: position 4
                // gives addedUids 5.
                addedUids.element = position
                if (limit >= 0) {
                    addedUids.element = position + 1
                }
                // totalMessageCount, addedMessageCount, listFromAsc, addedMessages and cursorRef
                // are shared by the counting, transform and merge stages. Each stage reads what an
                // earlier stage wrote for the same emission.
                val totalMessageCount = Ref.IntRef()
                val addedMessageCount = Ref.IntRef()
                val listFromAsc: MutableList<MessageListDataModel> = mutableListOf()
                val addedMessages = Ref.ObjectRef<Collection<MessageListDataModel>>()
                addedMessages.element = emptyList()
                val cursorRef = Ref.ObjectRef<String?>()
                // In the argument order that getMailList names, addedUids is the count, no offset
                // uid is given and limit is the offsetPosition.
                val mailListByOffset =
                    useCase.mailBrowsingRepository.getMailListByOffset(account, folderId, queryText, addedUids.element, null, limit, true, parentAuthenticationId?.value)
                // Counting stage. It pages each success around cursor and writes the paging index
                // into addedMessageCount and the page size into totalMessageCount before emitting,
                // so the transform always sees values for the current page.
                val countingMailListFlow = CountingMailListFlow(mailListByOffset, cursor, addedMessageCount, totalMessageCount)
                // transformLatest cancels a follow-up request that is still running when the next
                // upstream value arrives, so only the newest page drives the next fetch.
                val flatMapLatest = countingMailListFlow.transformLatest(
                    FlatMapLatestCollector(addedMessageCount, addedMessages, totalMessageCount, listFromAsc, limit, addedUids, cursorRef, cursor, position, useCase, account, folderId, queryText, parentAuthenticationId)::invokeTransform)

                // Merge stage. It folds each follow-up result into listFromAsc, counts against
                // totalMessageCount and anchors on cursorRef, which stays null unless the
                // transform's negative-index path sets it.
                val mergedMailListFlow = MergedMailListFlow(flatMapLatest, cursorRef, totalMessageCount, addedMessages, listFromAsc)
                collector.emitAll(mergedMailListFlow)
            } else {
                // Fallback: one request for position*2+1 messages anchored on cursor at
                // offsetPosition limit. Example: position 10 asks for 21 messages.
                val mailListByOffset =
                    useCase.mailBrowsingRepository.getMailListByOffset(account, folderId, queryText, (position * 2) + 1, cursor, limit, true, parentAuthenticationId?.value)
                // Re-pages each success around cursor and writes no shared state.
                val mailListMappedFlow = MailListMappedFlow(mailListByOffset, cursor)
                collector.emitAll(mailListMappedFlow)
            }
        }

    }

    /**
     * Transform step of the load-more pipeline. Every Ref and the list it receives are the same
     * instances that the counting and merge stages hold, so its writes are visible to them.
     */
    internal class FlatMapLatestCollector(private val addedMessageCount: Ref.IntRef, private val addedMessages: Ref.ObjectRef<Collection<MessageListDataModel>>, private val totalMessageCount: Ref.IntRef, private val listFromAsc: MutableList<MessageListDataModel>, private val limit: Int, private val addedUids: Ref.IntRef, private val cursorRef: Ref.ObjectRef<String?>, private val cursor: String?, private val position: Int, private val useCase: MailBrowsingUseCase2, private val account: AccountModel, private val folderId: String?, private val queryText: String, private val parentAuthenticationId: AuthenticationId?) {
        suspend fun invokeTransform(collector: FlowCollector<Resource<MessageListResultModel>>, countedValue: Resource<MessageListResultModel>) {
            // addedMessageCount holds the paging index written by the counting stage. A value of 0
            // means no follow-up request, and the value passes through unchanged.
            collector.emitAll(if (addedMessageCount.element == 0) {
                flowOf(countedValue)
            } else {
                // Keeps the page just emitted. totalMessageCount is overwritten only when that
                // page has messages, so an empty or null page leaves the earlier count.
                addedMessages.element = countedValue.data?.messages
                var maxLimit: Int
                var offset = 0
                if (addedMessages.element != null && addedMessages.element?.isNotEmpty() == true) {
                    totalMessageCount.element = addedMessages.element?.size ?: 0
                }

                addedMessages.element?.let {
                    // listFromAsc is the accumulator that the merge stage later appends to and
                    // de-duplicates by uid.
                    listFromAsc.addAll(it)
                }

                // A positive index requests that many messages after limit + addedUids. Example:
                // limit 20, addedUids 5 and index 3 give count 3 at offset 25.
                maxLimit = addedMessageCount.element
                if (maxLimit > 0) {
                    offset = limit + addedUids.element
                } else {
                    // A negative index anchors on the original cursor from offset 0. The window
                    // widens to position*2+1 when limit is positive (position 10 gives 21),
                    // otherwise it is just position.
                    cursorRef.element = cursor
                    maxLimit = if (limit > 0) position * 2 + 1 else position
                }

                // Arguments follow getMailList's named order: maxLimit is the count, cursorRef the
                // offset uid and offset the offsetPosition.
                val mailListByOffset = useCase.mailBrowsingRepository.getMailListByOffset(account, folderId, queryText, maxLimit, cursorRef.element,
                    offset, true, parentAuthenticationId?.value
                )
                mailListByOffset
            })
        }
    }

    /**
     * The uid must parse as a Long to reach the repository. Any other text yields a single error
     * resource with the message invalid uid., and nothing is written to outputStream.
     */
    fun downloadAttachment(
        account: AccountModel,
        folderRawName: String,
        uid: String,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream
    ): Flow<Resource<Int>> =
        uid.toLongOrNull()?.let {
            mailBrowsingRepository.downloadAttachment(
                account = account,
                folderRawName = folderRawName,
                uid = it,
                partId = partId,
                transferEncoding = transferEncoding,
                outputStream = outputStream
            )
        } ?: flowOf(Resource.error(null, ErrorItem("", "invalid uid.")))

    /**
     * Every argument but the account may be null and is forwarded unchanged. The parent
     * authentication id goes in as childAuthenticationId and the uid as childMessageId.
     */
    suspend fun getMailBodyForParent(
        accountModel: AccountModel,
        parentAuthenticationId: String?,
        folderId: String?,
        uid: String?
    ): MessageDetailDataModel =
        mailBrowsingRepository.fetchMail(
            accountModel = accountModel,
            parentAuthenticationId = parentAuthenticationId,
            folderId = folderId,
            uid = uid
        )

    /**
     * Forwards every result of syncMailsWithTruncate. startIndex becomes truncateAt, filter
     * becomes blockImageSetting and mailFolderId becomes the raw folder name.
     */
    fun getMailDetail(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        mailFolderId: String?,
        uidList: List<String>,
        startIndex: Int?,
        filter: String
    ): Flow<Resource<MessageDetailResultModel>> = flow {
        // The parent authentication id comes from MailDetailParentAuthId on Dispatchers.IO, before
        // any repository call is made.
        val parentAuthenticationId = withContext(Dispatchers.IO) { MailDetailParentAuthId(this@MailBrowsingUseCase2, accountModel)() }
        emitAll(
            mailBrowsingRepository.syncMailsWithTruncate(
                accountModel = accountModel,
                parentAuthenticationId = parentAuthenticationId?.value,
                mailBoxId = mailBoxId,
                folderId = folderId,
                oldFolderId = oldFolderId,
                folderRawName = mailFolderId,
                uidList = uidList,
                truncateAt = startIndex,
                blockImageSetting = filter,
                isRequestApi = true
            )
        )
    }

    /**
     * Emits moveMails for the listed uids with isRequestApi true. There is no auth lookup and no
     * pending-sync call, unlike getMailDetail.
     */
    fun getMailDetailForCalendar(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        uidList: List<String>
    ): Flow<Resource<MessageDetailResultModel>> = flow {
        emitAll(
            mailBrowsingRepository.moveMails(
                account = accountModel,
                mailBoxId = mailBoxId,
                folderId = folderId,
                oldFolderId = oldFolderId,
                uidList = uidList,
                isRequestApi = true
            )
        )
    }

    fun getMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        // LOADING goes out before any lookup, so a collector sees progress while the account flow
        // is still resolving.
        emit(Resource(ResourceStatus.LOADING, null))
        // A null mailBoxId is sent to hasPendingSync as an empty string.
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
        // This id comes from the first child account, not a parent. It is read on the collecting
        // dispatcher rather than on Dispatchers.IO.
        val childAccountList = accountRepository.getChildAccounts(accountModel).first()
        val authId =
            childAccountList.firstOrNull()?.authenticationId
        val offsetFromBff = startMsgIdOffset
        // Each page also passes through MailListFlowCollector, with fid given as uidToRemove.
        // Because onEach suspends, each value reaches the caller only after that call returns.
        emitAll(
            mailBrowsingRepository.getMailListByOffset(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = fid,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = offsetFromBff,
                isRequestApi = true,
                parentAuthenticationId = authId?.value
            ).onEach(
                MailListFlowCollector(
                    uidToRemove = fid,
                    useCase = this@MailBrowsingUseCase2,
                    account = accountModel,
                    folderId = mailBoxId,
                    authenticationId = authId
                )::invoke
            )
        )
    }

    fun getMailListFilteredFlagged(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        emit(Resource(ResourceStatus.LOADING, null))
        // Order: LOADING, then MailListFilteredFlaggedCheck on IO, then the auth lookup on IO,
        // then the FLAG-filtered list. Each step finishes before the next starts.
        withContext(Dispatchers.IO) { MailListFilteredFlaggedCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val childAuthenticationIdFlagged = withContext(Dispatchers.IO) { MailListFilteredFlaggedParentAuthId(this@MailBrowsingUseCase2, accountModel)() }
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = fid,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = startMsgIdOffset,
                filterType = MailFilter.FLAG,
                isRequestApi = true,
                parentAuthenticationId = childAuthenticationIdFlagged?.value
            ).onEach(
                MailListFilteredFlaggedCollector(
                    uidToExclude = fid,
                    useCase = this@MailBrowsingUseCase2,
                    account = accountModel,
                    folderId = mailBoxId,
                    authenticationId = childAuthenticationIdFlagged
                )::invoke
            )
        )
    }

    fun getMailListFilteredRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        emit(Resource(ResourceStatus.LOADING, null))
        // Same order as the flagged variant, with MailListFilteredReadCheck,
        // MailListFilteredReadParentAuthId and MailFilter.READ. fid is handed to the collector as
        // uidToRemove.
        withContext(Dispatchers.IO) { MailListFilteredReadCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val childAuthenticationIdRead = withContext(Dispatchers.IO) { MailListFilteredReadParentAuthId(this@MailBrowsingUseCase2, accountModel)() }
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = fid,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = startMsgIdOffset,
                filterType = MailFilter.READ,
                isRequestApi = true,
                parentAuthenticationId = childAuthenticationIdRead?.value
            ).onEach(
                MailListFilteredReadCollector(
                    uidToRemove = fid,
                    useCase = this@MailBrowsingUseCase2,
                    account = accountModel,
                    folderId = mailBoxId,
                    authenticationId = childAuthenticationIdRead
                )::invoke
            )
        )
    }

    fun getMailListFilteredUnRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        emit(Resource(ResourceStatus.LOADING, null))
        // Same order with MailFilter.UNREAD. The id comes from UnreadFilterAuthIdFetcher, not the
        // private unreadFilterAuthIdFetcher method above.
        withContext(Dispatchers.IO) { MailListFilteredUnReadCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val childAuthenticationIdUnRead = withContext(Dispatchers.IO) { UnreadFilterAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)() }
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = fid,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = startMsgIdOffset,
                filterType = MailFilter.UNREAD,
                isRequestApi = true,
                parentAuthenticationId = childAuthenticationIdUnRead?.value
            ).onEach(
                MailListFilteredUnReadCollector(
                    uidToRemove = fid,
                    useCase = this@MailBrowsingUseCase2,
                    account = accountModel,
                    folderId = mailBoxId,
                    authenticationId = childAuthenticationIdUnRead
                )::invoke
            )
        )
    }

    /**
     * Arguments are rearranged for GetMoreMailListCoroutine: offsetPosition becomes limit, count
     * becomes position, fid becomes queryText and offsetMid becomes the anchor cursor. Example:
     * count 10 and offsetPosition 20 give a first pipeline request of count 11 at offsetPosition
     * 20 when the local check passes.
     */
    fun getMoreMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        GetMoreMailListCoroutine(
            limit = offsetPosition,
            useCase = this,
            account = accountModel,
            folderId = mailBoxId,
            queryText = fid,
            position = count,
            cursor = offsetMid
        )::invoke
    )

    /**
     * Same delegation as getMoreMailList, through FlaggedMailListCoroutine. The READ and UNREAD
     * variants below run the same coroutine with their MailFilter.
     */
    fun getFlaggedMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        FlaggedMailListCoroutine(
            offsetValue = offsetPosition,
            mailBrowsingUseCase = this,
            account = accountModel,
            folderId = mailBoxId,
            mid = fid,
            limit = count,
            label = offsetMid
        )::invoke
    )

    fun getMoreFilteredRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        FlaggedMailListCoroutine(
            offsetValue = offsetPosition,
            mailBrowsingUseCase = this,
            account = accountModel,
            folderId = mailBoxId,
            mid = fid,
            limit = count,
            label = offsetMid,
            mailFilter = MailFilter.READ
        )::invoke
    )

    fun getMoreUnreadMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        FlaggedMailListCoroutine(
            offsetValue = offsetPosition,
            mailBrowsingUseCase = this,
            account = accountModel,
            folderId = mailBoxId,
            mid = fid,
            limit = count,
            label = offsetMid,
            mailFilter = MailFilter.UNREAD
        )::invoke
    )

    fun getPushedMailDetail(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        uids: String,
        uidList: List<String>,
        mailFolderId: String
    ): Flow<Resource<PushedMessageDetailResultModel>> = flow {
        // Same pending-sync call as getMailList, with a null mailBoxId sent as an empty string,
        // followed by the PushedMailDetailAuthIdFetcher lookup on IO.
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")
        val pushedMailDetailAuthId = withContext(Dispatchers.IO) { PushedMailDetailAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)() }
        // moveMailsToFolder takes positional arguments, with true as the request flag and the id's
        // value last. Each result passes through PushedMailRemover, built with folderId first,
        // before it reaches the caller.
        emitAll(
            mailBrowsingRepository.moveMailsToFolder(
                accountModel, mailBoxId, folderId, oldFolderId,
                uids, uidList, mailFolderId, true, pushedMailDetailAuthId?.value
            ).onEach(
                PushedMailRemover(
                    folderId,
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    pushedMailDetailAuthId
                )::invoke
            ))
    }

    fun getReminderMessageList(
        accountModel: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        pageSize: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        // Runs the same pending-sync call, then loads only the messages named in uidList, up to
        // pageSize. Each result goes through ReminderMessageEnqueuer before delivery.
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId ?: "")

        val reminderAuthId = withContext(Dispatchers.IO) { ReminderAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)() }
        emitAll(
            mailBrowsingRepository.getMailListByUids(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                uidList = uidList,
                count = pageSize,
                isRequestApi = true,
                parentAuthenticationId = reminderAuthId?.value
            ).onEach(
                ReminderMessageEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    reminderAuthId
                )::invoke
            )
        )
    }

    fun searchFilteredFlagged(
        accountModel: AccountModel,
        mailBoxId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        // Runs SearchFlaggedMatchChecker and then SearchFlaggedAuthIdFetcher, both on IO. The
        // search sends a null fid and a null searchWord with filterType FLAG.
        withContext(Dispatchers.IO) { SearchFlaggedMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val searchFlaggedAuthId = withContext(Dispatchers.IO) { SearchFlaggedAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)() }
        val offsetFromBff = startMsgIdOffset
        emitAll(
            mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = null,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = offsetFromBff,
                searchWord = null,
                isRequestApi = true,
                parentAuthenticationId = searchFlaggedAuthId?.value,
                filterType = MailFilter.FLAG
            ).onEach(
                SearchFlaggedEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    searchFlaggedAuthId
                )::invoke
            )
        )
    }

    fun searchFilteredUnRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        // Unread counterpart of searchFilteredFlagged: the same null fid and searchWord, with
        // filterType UNREAD and its own checker, id fetcher and enqueuer.
        withContext(Dispatchers.IO) { SearchUnReadMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val searchUnReadAuthId = withContext(Dispatchers.IO) { SearchUnReadAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)() }
        val offsetFromBff = startMsgIdOffset
        emitAll(
            (mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = null,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = offsetFromBff,
                searchWord = null,
                isRequestApi = true,
                parentAuthenticationId = searchUnReadAuthId?.value,
                filterType = MailFilter.UNREAD
            ).onEach(
                SearchUnReadEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    searchUnReadAuthId
                )::invoke
            ))
        )
    }

    fun searchKeyWord(
        accountModel: AccountModel,
        mailBoxId: String?,
        mailFolderId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int,
        filter: String?
    ): Flow<Resource<MessageListResultModel>> = flow {
        // Keyword search: mailFolderId is the fid and filter is the search word. No filterType is
        // passed, and SearchKeyWordEnqueuer receives mailFolderId as currentFolderId.
        withContext(Dispatchers.IO) { SearchKeyWordMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)() }
        val searchKeyWordAuthId = withContext(Dispatchers.IO) { SearchKeyWordAuthIdCoroutine(this@MailBrowsingUseCase2, accountModel)() }
        val offsetFromBff = startMsgIdOffset
        emitAll(
            mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fid = mailFolderId,
                count = pageSize,
                offsetMid = startMsgId,
                offsetPosition = offsetFromBff,
                searchWord = filter,
                isRequestApi = true,
                parentAuthenticationId = searchKeyWordAuthId?.value
            ).onEach(
                SearchKeyWordEnqueuer(
                    currentFolderId = mailFolderId,
                    useCase = this@MailBrowsingUseCase2,
                    account = accountModel,
                    mailBoxId = mailBoxId,
                    authenticationId = searchKeyWordAuthId
                )::invoke
            )
        )
    }

    /**
     * Delegates to SearchMoreKeyWordRunner with MailFilter.FLAG and no folder id or search text.
     */
    fun getLocalMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        SearchMoreKeyWordRunner(
            page = offsetPosition,
            useCase = this,
            account = accountModel,
            folderId = mailBoxId,
            searchKeyword = null,
            index = count,
            labelText = offsetMid,
            filter = null,
            filterType = MailFilter.FLAG
        )::invoke
    )

    /**
     * Delegates to SearchMoreKeyWordRunner with MailFilter.UNREAD and no folder id or search text.
     */
    fun getCachedMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        SearchMoreKeyWordRunner(
            page = offsetPosition,
            useCase = this,
            account = accountModel,
            folderId = mailBoxId,
            searchKeyword = null,
            index = count,
            labelText = offsetMid,
            filter = null,
            filterType = MailFilter.UNREAD
        )::invoke
    )

    /**
     * fid is passed as searchKeyword and searchWord as filter. filterType is left at
     * SearchMoreKeyWordRunner's default.
     */
    fun searchMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int,
        searchWord: String?
    ): Flow<Resource<MessageListResultModel>> = flow(
        SearchMoreKeyWordRunner(
            page = offsetPosition,
            useCase = this,
            account = accountModel,
            folderId = mailBoxId,
            searchKeyword = fid,
            index = count,
            labelText = offsetMid,
            filter = searchWord
        )::invoke
    )

    /**
     * Flagged load-more search in four stages. It fetches with a diff-folder refresh, re-pages
     * around mailUid with a second refresh, re-pages again while recording counts in state, then
     * makes a transformLatest follow-up request. mailUid is the anchor for both paging stages, and
     * folderId is the mailbox for every request.
     */
    fun searchMoreFilteredFlagged(
        account: AccountModel,
        folderId: String,
        mailUid: String,
        offsetString: String?,
        offset: Int,
        pageSize: Int
    ): Flow<Resource<MessageListResultModel?>> = flow {
        // Looked up once per collection, on IO, from the first parent account.
        val privateAuthId = searchKeyWordAuthId(account)
        // Created inside the flow builder, so each collection starts with zero counts and an empty
        // messages list.
        val state = SearchMoreState(pageSize, offsetString, offset)
        var result: Flow<Resource<MessageListResultModel?>> = mailBrowsingRepository.getMailListBySearch(
            accountModel = account,
            mailBoxId = folderId,
            fid = null,
            count = pageSize,
            offsetMid = offsetString,
            offsetPosition = offset,
            searchWord = null,
            isRequestApi = true,
            parentAuthenticationId = privateAuthId?.value,
            filterType = MailFilter.FLAG,
        ).onEach {
            // Refreshes every folder listed in diffFolderIdList before the value moves on.
            searchFlowEach(account, folderId, privateAuthId, it)
        }
        // Re-pages around mailUid, then runs the same folder refresh on the re-paged value.
        result = SearchResultMapFlow(result, mailUid).onEach {
            searchFlowFetch(account, folderId, privateAuthId, it)
        }
        // Writes the paging index into state.totalCount and the page size into state.pageCount
        // before each emission. flatMapLatestCollect reads both.
        result = SearchResultFilterFlow(result, mailUid, state.totalCount, state.pageCount)
        // transformLatest drops an unfinished follow-up request when a newer value arrives.
        emitAll(result.transformLatest {
            flatMapLatestCollect(it, state, account, folderId, privateAuthId)
        })
    }

    /**
     * Mutable state for one collection of searchMoreFilteredFlagged. pageSize, initialOffset and
     * baseOffset are the caller's request values; the other fields are written as pages arrive.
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
         * totalCount holds the paging index from SearchResultFilterFlow and pageCount holds the
         * last page size. Ref holders let that flow write into them.
         */
        val totalCount = Ref.IntRef()
        val pageCount = Ref.IntRef()
        var offsetString: String? = null
    }

    // Looks up the parent authentication id of the first matching account.
    private suspend fun searchKeyWordAuthId(
        account: AccountModel
    ): AuthenticationId? = withContext(Dispatchers.IO) {
        // Only the first emission of the account flow is read, on Dispatchers.IO. An empty list
        // gives null.
        val accountList = accountRepository.getParentAccounts(account).first()
        accountList.firstOrNull()?.authenticationId
    }

    // Passes the result through when nothing remains, otherwise requests the next flagged page.
    private suspend fun FlowCollector<Resource<MessageListResultModel?>>.flatMapLatestCollect(
        it: Resource<MessageListResultModel?>,
        state: SearchMoreState,
        account: AccountModel,
        query: String,
        privateAuthId: AuthenticationId?
    ) {
        // A totalCount of 0 means no further page, and the value passes through unchanged.
        val flow = when (state.totalCount.element) {
            0 -> flowOf(it)
            else -> {
                // Stores the page, records its size when it is non-empty, and appends it to the
                // running messages list.
                state.message = it.data?.messages
                val message = state.message
                if (!message.isNullOrEmpty()) {
                    state.messageLastSize = state.message?.size ?: 0
                }
                if (message != null) {
                    state.messages.addAll(message)
                }

                // A positive index requests that many messages after baseOffset plus the last page
                // size. Example: index 4, baseOffset 10 and pageCount 6 give count 4 at offset 16.
                var limit = state.totalCount.element
                var offset = 0
                if (limit > 0) {
                    offset = state.baseOffset + state.pageCount.element
                } else {
                    // A negative index falls back to the caller's offset uid. With baseOffset 10
                    // and pageSize 20, the request is 41 messages from offset 0; with baseOffset
                    // 0, it is pageSize messages from offset 0.
                    state.offsetString = state.initialOffset
                    if (state.baseOffset > 0) {
                        limit = state.pageSize * 2 + 1
                    } else {
                        limit = state.pageSize
                        offset = state.baseOffset
                    }
                }

                // mailBoxId here is folderId from searchMoreFilteredFlagged, passed in under the
                // name query. Its results get the final folder refresh.
                mailBrowsingRepository.getMailListBySearch(
                    accountModel = account,
                    mailBoxId = query,
                    fid = null,
                    count = limit,
                    offsetMid = state.offsetString,
                    offsetPosition = offset,
                    searchWord = null,
                    isRequestApi = true,
                    parentAuthenticationId = privateAuthId?.value,
                    filterType = MailFilter.FLAG,
                ).onEach {
                    searchFlowFinal(account, query, privateAuthId, it)
                }
            }
        }
        emitAll(flow)
    }

    /**
     * Acts only on a SUCCESS that has data and a non-empty diffFolderIdList. Each listed folder is
     * re-listed, up to 100 messages from offset 0, one folder at a time.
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
            // collect() with no action runs the request and discards its values. Each flow is
            // drained before the next folder starts, so the onEach caller waits for all of them.
            mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = query,
                fid = it,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = privateAuthId?.value,
            ).collect()
        }
    }

    /**
     * Same folder refresh as searchFlowFinal, attached to the raw search results.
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
                accountModel = account,
                mailBoxId = query,
                fid = it,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = privateAuthId?.value,
            ).collect()
        }
    }

    /**
     * Same folder refresh again, attached after SearchResultMapFlow.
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
                accountModel = account,
                mailBoxId = query,
                fid = it,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = privateAuthId?.value,
            ).collect()
        }
    }

    /**
     * Re-pages each success around query, which is the anchor uid, and publishes the counts
     * through the shared Refs.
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
                    val mapped: Resource<MessageListResultModel?> = if (value.status == ResourceStatus.SUCCESS) {
                        val bodyData = value.data
                        val messages = bodyData?.messages

                        // The size argument falls back to -1 when the data or its message list is
                        // null.
                        val page = MailUidHelper.pageMessagesByUid(
                            messages,
                            bodyData?.addedMailUidList,
                            messages?.size ?: -1,
                            query
                        )
                        // Written before emitting, so flatMapLatestCollect reads the counts that
                        // belong to this value.
                        totalCount.element = page.second
                        pageCount.element = page.first?.size ?: 0

                        // Null data gives success(null). Otherwise copy keeps every field not
                        // listed and replaces only the page, the uids other than query, and the
                        // count.
                        val result = bodyData?.let { data ->
                            // Uids of the paged messages other than the given one
                            val uidList = page.first
                                ?.filter { it.uid != query }
                                ?.map { it.uid }
                            data.copy(
                                messages = page.first,
                                addedMailUidList = uidList,
                                addedMessageCount = pageCount.element
                            )
                        }
                        Resource.success(result)
                    } else {
                        // LOADING and ERROR values pass through unchanged.
                        value
                    }
                    collector.emit(mapped)
                }
            })
        }
    }

    /**
     * Re-pages each success around query but builds a new model instead of copying, and it leaves
     * the shared counts alone.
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
                        val page = MailUidHelper.pageMessagesByUid(
                            messages,
                            bodyData?.addedMailUidList,
                            messages?.size ?: -1,
                            query
                        )
                        val finalMessages = page.first ?: emptyList()
                        val totalMatches = page.second
                        // Added uids are trimmed with removeAddedUid using the paging index.
                        // addedMessageCount is the page size.
                        val resultList = MailUidHelper.removeAddedUid(
                            bodyData?.addedMailUidList,
                            query,
                            totalMatches
                        )
                        val safeSize = finalMessages.size
                        Resource.success(
                            MessageListResultModel(
                                bodyData?.folders,
                                bodyData?.totalMatches,
                                bodyData?.responseMessageCount,
                                finalMessages,
                                resultList,
                                safeSize
                            )
                        )

                    } else {
                        // Values other than SUCCESS pass through unchanged.
                        value
                    }
                    collector.emit(mapped)
                }
            })
        }
    }
}

/**
 * Top-level form of FlatMapLatestCollector.invokeTransform, with every piece of state passed in. A
 * currentCursor of 0 passes e through; otherwise the page is recorded and merged, and a follow-up
 * request is emitted.
 */
private suspend inline fun FlowCollector<Resource<MessageListResultModel>>.flatMapLatestCollector(
    e: Resource<MessageListResultModel>,
    currentCursor: Ref.IntRef,
    prevMessages: Ref.ObjectRef<List<MessageListDataModel>?>,
    currentOffset: Ref.IntRef,
    mergedMessages: MutableList<MessageListDataModel>,
    rawCursor: Int,
    fixedCursor: Ref.IntRef,
    anchorUid: Ref.ObjectRef<String>,
    mailUid: String,
    currentCount: Int,
    mailBrowsingRepository: MailApi,
    account: AccountModel,
    appFid: String,
    senderStr: String,
    unreadAuthId: AuthenticationId?
) {
    val newFlow = if (currentCursor.element == 0) {
        flowOf(e)
    } else {
        prevMessages.element = e.data?.messages
        if (!prevMessages.element.isNullOrEmpty()) {
            // currentOffset changes only for a non-empty page. A null page still merges as an
            // empty list.
            currentOffset.element = prevMessages.element!!.size
        }
        mergedMessages.addAll(prevMessages.element.orEmpty())

        val effectiveCursor: Int
        val effectiveOffset: Int
        // A positive index requests currentCursor messages at rawCursor + fixedCursor. Example:
        // rawCursor 20, fixedCursor 5 and index 3 give count 3 at offset 25.
        if (currentCursor.element > 0) {
            effectiveOffset = rawCursor + fixedCursor.element
            effectiveCursor = currentCursor.element
        } else {
            // A negative index anchors on mailUid from offset 0. It asks for currentCount*2+1 when
            // rawCursor is positive (currentCount 10 gives 21), otherwise for currentCount.
            anchorUid.element = mailUid
            effectiveOffset = 0
            effectiveCursor = if (rawCursor > 0) {
                currentCount * 2 + 1
            } else {
                currentCount
            }
        }
        // Arguments follow getMailList's named order: count, then the anchor uid, then
        // offsetPosition.
        mailBrowsingRepository.getMailListByOffset(
            account,
            appFid,
            senderStr,
            effectiveCursor,
            anchorUid.element,
            effectiveOffset,
            true,
            unreadAuthId?.value
        )
    }
    emitAll(newFlow)
}

/**
 * Re-pages each success around anchorMailUid and builds a fresh model. messages is the page,
 * addedMailUidList is trimmed by removeAddedUid using the paging index, and addedMessageCount is
 * the page size. Other statuses pass through unchanged.
 */
private class MailListMappedCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: String?
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                // This is -1 when the data or its messages list is null.
                val rawCursor = data?.messages?.size ?: -1
                val paged = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid
                )
                val page = paged.first.orEmpty()
                val cursor = paged.second
                collector.emit(
                    Resource.success(
                        MessageListResultModel(
                            folders = data?.folders,
                            totalMatches = data?.totalMatches,
                            responseMessageCount = data?.responseMessageCount,
                            messages = page,
                            addedMailUidList = MailUidHelper.removeAddedUid(
                                data?.addedMailUidList,
                                anchorMailUid,
                                cursor
                            ),
                            addedMessageCount = page.size
                        )
                    )
                )
            }

            else -> collector.emit(value)
        }
    }
}

/**
 * Cold wrapper: each collect attaches a new MailListMappedCollector to source, so no state carries
 * between collections.
 */
private class MailListMappedFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: String?
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(MailListMappedCollector(collector, anchorMailUid))
    }
}

/**
 * Extension form of MailListMappedFlow with the same behaviour.
 */
private inline fun Flow<Resource<MessageListResultModel>>.mapMessageListByAnchor(
    anchorMailUid: String?
): Flow<Resource<MessageListResultModel>> {
    return MailListMappedFlow(
        source = this,
        anchorMailUid = anchorMailUid
    )
}

/**
 * Counting stage. It writes the paging index into currentCursor and the page size into
 * currentCount, then emits a copy whose addedMailUidList holds the page's uids without the anchor.
 */
private class CountingMailListCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: String?,
    private val currentCursor: Ref.IntRef,
    private val currentCount: Ref.IntRef
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rawCursor = data?.messages?.size ?: -1
                val pageResult = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid
                )
                // Written before the emit below, so a transform downstream reads the counts for
                // this same value.
                currentCursor.element = pageResult.second
                currentCount.element = pageResult.first?.size ?: 0
                collector.emit(
                    Resource.success(
                        data?.copy(
                            messages = pageResult.first,
                            addedMailUidList = pageResult.first?.filterNot { message ->
                                message.uid == anchorMailUid
                            }?.map { message -> message.uid },
                            addedMessageCount = currentCount.element
                        )
                    )
                )
            }

            else -> collector.emit(value)
        }
    }
}

/**
 * Cold wrapper that puts CountingMailListCollector on source for each collection; the Ref holders
 * are the caller's, not per collection.
 */
private class CountingMailListFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: String?,
    private val currentCursor: Ref.IntRef,
    private val currentCount: Ref.IntRef
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(
            CountingMailListCollector(
                collector = collector,
                anchorMailUid = anchorMailUid,
                currentCursor = currentCursor,
                currentCount = currentCount
            )
        )
    }
}

/**
 * Extension form of CountingMailListFlow.
 */
private inline fun Flow<Resource<MessageListResultModel>>.countMessageListByAnchor(
    anchorMailUid: String?,
    currentCursor: Ref.IntRef,
    currentCount: Ref.IntRef
): Flow<Resource<MessageListResultModel>> {
    return CountingMailListFlow(
        source = this,
        anchorMailUid = anchorMailUid,
        currentCursor = currentCursor,
        currentCount = currentCount
    )
}

/**
 * Merge stage. It appends each successful page to mergedMessages and emits the whole accumulated
 * list together with a running count.
 */
private class MergedMailListCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: Ref.ObjectRef<String?>,
    private val currentCount: Ref.IntRef,
    private val currentCursor: Ref.ObjectRef<out Any?>,
    private val mergedMessages: MutableList<MessageListDataModel>
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        val mapped: Resource<MessageListResultModel> = when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rawCursor = data?.messages?.size ?: -1
                val paged = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid.element
                )
                val mappedMessages = paged.first.orEmpty()
                val nextCursor = paged.second
                val nextMailUidList = mutableListOf<String>()
                // currentCount grows by the page size only when the page is non-empty, the paging
                // index is non-negative and currentCursor holds a value. Example: a count of 20
                // plus a 5-message page gives 25.
                if (mappedMessages.isNotEmpty() && nextCursor >= 0 && currentCursor.element != null) {
                    currentCount.element += mappedMessages.size
                }
                // The same condition, without the emptiness test, gates the merge.
                if (nextCursor >= 0 && currentCursor.element != null) {
                    mergedMessages.addAll(mappedMessages)
                    val uniqueMessages = hashSetOf<String>()
                    // HashSet.add returns false for a uid already seen, so retainAll keeps the
                    // first message of each uid in list order and drops later duplicates.
                    mergedMessages.retainAll { message ->
                        uniqueMessages.add(message.uid)
                    }
                }
                // addedMailUidList is always a new empty list here, and messages is the shared
                // mergedMessages list.
                Resource.success(
                    MessageListResultModel(
                        folders = data?.folders,
                        totalMatches = data?.totalMatches,
                        responseMessageCount = data?.responseMessageCount,
                        messages = mergedMessages,
                        addedMailUidList = nextMailUidList,
                        addedMessageCount = currentCount.element
                    )
                )
            }

            ResourceStatus.LOADING -> value

            // ERROR keeps only the error item and drops the data.
            ResourceStatus.ERROR -> Resource.error(data = null, errorItem = value.errorItem)
        }
        collector.emit(mapped)
    }
}

/**
 * Cold wrapper that puts MergedMailListCollector on source; the list and Refs are supplied by the
 * caller.
 */
private class MergedMailListFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: Ref.ObjectRef<String?>,
    private val currentCount: Ref.IntRef,
    private val currentCursor: Ref.ObjectRef<out Any?>,
    private val mergedMessages: MutableList<MessageListDataModel>
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(
            MergedMailListCollector(
                collector = collector,
                anchorMailUid = anchorMailUid,
                currentCount = currentCount,
                currentCursor = currentCursor,
                mergedMessages = mergedMessages
            )
        )
    }

}

/**
 * Extension form of MergedMailListFlow.
 */
private inline fun Flow<Resource<MessageListResultModel>>.mergeMessageListByAnchor(
    anchorMailUid: Ref.ObjectRef<String?>,
    currentCount: Ref.IntRef,
    currentCursor: Ref.ObjectRef<out Any?>,
    mergedMessages: MutableList<MessageListDataModel>
): Flow<Resource<MessageListResultModel>> {
    return MergedMailListFlow(
        source = this,
        anchorMailUid = anchorMailUid,
        currentCount = currentCount,
        currentCursor = currentCursor,
        mergedMessages = mergedMessages
    )
}

/**
 * Re-pages each success around folderId, used as the anchor uid. messages is the page, added uids
 * are trimmed by removeAddedUid, and addedMessageCount is the page size. responseMessageCount is
 * not passed to the new model.
 */
internal class MapSuccessFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: String) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(MapSuccessCollector(collector, folderId))
    }

    internal class MapSuccessCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: String) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    val size = messages?.size ?: -1
                    val filtered = MailUidHelper.pageMessagesByUid(messages, result?.addedMailUidList, size, folderId)
                    val filteredMessages = filtered.first ?: emptyList()
                    val index = filtered.second
                    val uids = MailUidHelper.removeAddedUid(result?.addedMailUidList, folderId, index)
                    resource = Resource.success(MessageListResultModel(folders = result?.folders, totalMatches = result?.totalMatches, messages = filteredMessages, addedMailUidList = uids, addedMessageCount = filteredMessages.size))
                }
                else -> {}
            }
            collector.emit(resource)
        }
    }
}


/**
 * Counts the same way as CountingMailListCollector, with folderId as the anchor. The paging index
 * goes into addedMessageCountRef and the page size into totalMessageCountRef, both before
 * emitting.
 */
internal class RemoveMailMapFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: String, private val addedMessageCountRef: Ref.IntRef, private val totalMessageCount: Ref.IntRef) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(RemoveMailMapCollector(collector, folderId, addedMessageCountRef, totalMessageCount))
    }


    internal class RemoveMailMapCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: String, private val addedMessageCountRef: Ref.IntRef, private val totalMessageCountRef: Ref.IntRef) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    val size = messages?.size ?: -1
                    val filtered = MailUidHelper.pageMessagesByUid(messages, result?.addedMailUidList, size, folderId)
                    addedMessageCountRef.element = filtered.second
                    totalMessageCountRef.element = filtered.first?.size ?: 0
                    // Uids of the remaining messages, leaving out the given one
                    val uids = filtered.first?.filter { it.uid != folderId }?.map { it.uid }
                    // copy keeps the unlisted fields; null data gives success(null).
                    resource = Resource.success(result?.copy(messages = filtered.first, addedMailUidList = uids, addedMessageCount = totalMessageCountRef.element))
                }
                else -> {}
            }
            collector.emit(resource)
        }
    }
}

/**
 * Merge stage like MergedMailListCollector, anchored on folderId.element. Because of the cast,
 * that element must hold a non-null String when a success arrives.
 */
internal class DistinctMailFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: Ref.ObjectRef<String?>, private val addedMessageSize : Ref.IntRef, private val lastUid : Ref.ObjectRef<*>, private val listFromAsc: MutableList<MessageListDataModel>) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(DistinctMailCollector(collector, folderId, addedMessageSize, lastUid, listFromAsc))
    }


    internal class DistinctMailCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: Ref.ObjectRef<String?>,  private val addedMessageCountRef: Ref.IntRef, private val lastUid: Ref.ObjectRef<*>, private val listFromAsc: MutableList<MessageListDataModel>) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    val size = messages?.size ?: -1
                    val filtered = MailUidHelper.pageMessagesByUid(messages, result?.addedMailUidList, size, folderId.element as String)
                    val filteredMessages = filtered.first ?: emptyList()
                    val uids = ArrayList<String>()
                    val index = filtered.second
                    if (filteredMessages.isNotEmpty()) {
                        // The count grows for any non-empty page, without the index check that the
                        // merge itself applies.
                        addedMessageCountRef.element += filteredMessages.size
                    }
                    if (index >= 0 && lastUid.element != null) {
                        listFromAsc.addAll(filteredMessages)
                        // distinctBy keeps the first message of each uid. Clearing and refilling
                        // keeps the same list instance that the other stages share.
                        val distinctMessages = listFromAsc.distinctBy { it.uid }
                        listFromAsc.clear()
                        listFromAsc.addAll(distinctMessages)
                    }
                    // uids stays empty, and responseMessageCount is not carried into the new
                    // model.
                    resource = Resource.success(MessageListResultModel(folders = result?.folders, totalMatches = result?.totalMatches, messages = listFromAsc, addedMailUidList = uids, addedMessageCount = addedMessageCountRef.element))
                }
                ResourceStatus.LOADING -> {}
                ResourceStatus.ERROR -> {
                    // ERROR drops the data and keeps the error item; LOADING passes through
                    // unchanged.
                    resource = Resource.error(null, resource.errorItem)
                }
            }
            collector.emit(resource)
        }
    }
}
