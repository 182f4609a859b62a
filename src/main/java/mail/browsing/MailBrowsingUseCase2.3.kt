package mail.browsing

import account.AccountModel
import app.folder.ErrorItem
import app.folder.MailFilter
import app.folder.Resource
import app.folder.ResourceStatus
import app.repository.AccountRepository
import app.repository.MailApi
import app.repository.MailSyncService
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import mail.detail.ContentTransferEncoding
import mail.detail.MessageDetailDataModel
import mail.detail.MessageDetailResultModel
import mail.detail.MessageListResultModel
import mail.detail.PushedMessageDetailResultModel

/**
 * Use case over the mail repositories. Every Flow-returning method is cold: no repository, account
 * or IO work starts until the flow is collected, and each collection runs it again.
 */
class MailBrowsingUseCase2(
    private val mailOperationRepository: MailSyncService,
    private val mailBrowsingRepository: MailApi,
    private val accountRepository: AccountRepository
) {

    /**
     * Streams an attachment part into the caller's outputStream and reports progress as
     * Resource<Int>. The stream is passed through; this method never opens or closes it.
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
            // The repository takes the uid as a Long. A uid that toLongOrNull rejects, such as
            // "abc", an empty string, or a number beyond Long range, never reaches this call. It
            // yields a one-item flow holding a single error Resource instead.
            mailBrowsingRepository.downloadAttachment(
                accountModel = account,
                folderId = folderRawName,
                uid = it,
                headerId = partId,
                contentTransferEncoding = transferEncoding,
                outputStream = outputStream
            )
        } ?: flowOf(Resource.error(null, ErrorItem("", "invalid uid.")))

    /**
     * Every argument may be null and is forwarded unchanged. The parent authentication id goes in
     * as childAuthenticationId and the uid as childMessageId.
     */
    suspend fun getMailBodyForParent(
        accountModel: AccountModel?,
        parentAuthenticationId: String?,
        folderId: String?,
        uid: String?
    ): MessageDetailDataModel =
        mailBrowsingRepository.fetchMail(
            accountModel = accountModel,
            childAuthenticationId = parentAuthenticationId,
            mailFolderId = folderId,
            childMessageId = uid
        )

    /**
     * Fetches message details for uidList, with truncation enabled. Unlike getMailList, no LOADING
     * item is emitted first, so the first item a collector sees comes from the repository flow.
     */
    fun getMailDetail(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        mailFolderId: String?,
        uidList: List<String>,
        startIndex: Int?,
        filter: String?
    ): Flow<Resource<MessageDetailResultModel>> = flow {
        // The authentication-id lookup runs on Dispatchers.IO and only its result leaves
        // withContext. Flow emissions must happen in the collector's context, so emitAll stays
        // outside the withContext block. A null result is passed on as a null authentication id.
        val parentAuthenticationId = withContext(
            Dispatchers.IO,
            MailDetailParentAuthId(this@MailBrowsingUseCase2, accountModel)
        )
        // oldFolderId is sent as fetchType, and syncWithTruncate is always true here.
        emitAll(
            mailBrowsingRepository.syncMailsWithTruncate(
                accountModel = accountModel,
                childAuthenticationId = parentAuthenticationId?.getValue(),
                childMessageBoxId = mailBoxId,
                childMessageFolderId = folderId,
                fetchType = oldFolderId,
                mailFolderId = mailFolderId,
                popOrImapMessageIDs = uidList,
                startIndex = startIndex,
                filter = filter,
                syncWithTruncate = true
            )
        )
    }

    /**
     * Calendar variant. It does no authentication-id lookup and no pending-sync call, and it
     * always asks for bodies (fetchBody = true).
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
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                fetchType = folderId,
                mailDetailStartIndex = oldFolderId,
                popOrImapMessageIDs = uidList,
                fetchBody = true
            )
        )
    }

    /**
     * Loads one page of a folder with no filter.
     */
    fun getMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        // Emitted before any repository or account work, so the UI can show progress even when the
        // lookups below are slow.
        emit(Resource(ResourceStatus.LOADING, null))
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        // first() suspends until the child-account flow emits once. If that flow completes without
        // emitting, first() throws NoSuchElementException and this flow fails.
        val childAccountList = accountRepository.getChildAccounts(accountModel).first()
        // Only the first child account is used. With no child accounts this is null, and the list
        // is requested without an authentication id.
        val authId =
            childAccountList.firstOrNull()?.getAuthenticationId()
        val offsetFromBff = startMsgIdOffset
        emitAll(
            mailBrowsingRepository.getMailListByOffset(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = fid,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = offsetFromBff,
                saveChanges = true,
                authenticationId = authId?.getValue()
            ).onEach(
                MailListFlowCollector(
                    mailFolderId = fid,
                    mailBrowsingUseCase2 = this@MailBrowsingUseCase2,
                    accountModel = accountModel,
                    mailBoxId = mailBoxId,
                    authId = authId
                )
            )
        )
    }

    /**
     * The READ and UNREAD variants below follow the same order: LOADING, then the check on IO,
     * then the authentication-id lookup on IO, then the filtered list. The only difference between
     * them is the MailFilter passed.
     */
    fun getMailListFilteredFlagged(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        emit(Resource(ResourceStatus.LOADING, null))
        // Must finish before the authentication-id lookup starts. The two withContext calls run
        // one after the other, not in parallel.
        withContext(
            Dispatchers.IO,
            MailListFilteredFlaggedCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val childAuthenticationIdFlagged = withContext(
            Dispatchers.IO,
            MailListFilteredFlaggedParentAuthId(this@MailBrowsingUseCase2, accountModel)
        )
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = fid,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = startMsgIdOffset,
                filter = MailFilter.FLAG,
                saveChanges = true,
                authenticationId = childAuthenticationIdFlagged?.getValue()
            ).onEach(
                MailListFilteredFlaggedCollector(
                    mailFolderId = fid,
                    mailBrowsingUseCase2 = this@MailBrowsingUseCase2,
                    accountModel = accountModel,
                    mailBoxId = mailBoxId,
                    authId = childAuthenticationIdFlagged
                )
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
        withContext(
            Dispatchers.IO,
            MailListFilteredReadCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val childAuthenticationIdRead = withContext(
            Dispatchers.IO,
            MailListFilteredReadParentAuthId(this@MailBrowsingUseCase2, accountModel)
        )
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = fid,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = startMsgIdOffset,
                filter = MailFilter.READ,
                saveChanges = true,
                authenticationId = childAuthenticationIdRead?.getValue()
            ).onEach(
                MailListFilteredReadCollector(
                    mailFolderId = fid,
                    mailBrowsingUseCase2 = this@MailBrowsingUseCase2,
                    accountModel = accountModel,
                    mailBoxId = mailBoxId,
                    authId = childAuthenticationIdRead
                )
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
        withContext(
            Dispatchers.IO,
            MailListFilteredUnReadCheck(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val childAuthenticationIdUnRead = withContext(
            Dispatchers.IO,
            UnreadFilterAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)
        )
        emitAll(
            mailBrowsingRepository.getMailList(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = fid,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = startMsgIdOffset,
                filter = MailFilter.UNREAD,
                saveChanges = true,
                authenticationId = childAuthenticationIdUnRead?.getValue()
            ).onEach(
                MailListFilteredUnReadCollector(
                    mailFolderId = fid,
                    mailBrowsingUseCase2 = this@MailBrowsingUseCase2,
                    accountModel = accountModel,
                    mailBoxId = mailBoxId,
                    authId = childAuthenticationIdUnRead
                )
            )
        )
    }

    /**
     * Next-page loader. The work lives in GetMoreMailListCoroutine, which is built on each call
     * but runs only when the flow is collected. offsetPosition, count and offsetMid are renamed to
     * startMsgIdOffset, pageSize and startMsgId.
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
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            mailFolderId = fid,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    /**
     * Same delegation as getMoreMailList, through FlaggedMailListCoroutine.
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
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            mailFolderId = fid,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    fun getMoreFilteredRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        MoreFilteredReadLoader(
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            mailFolderId = fid,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    fun getMoreUnreadMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        MoreUnreadMailListAction(
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            mailFolderId = fid,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    /**
     * No LOADING item is emitted. The authentication-id lookup runs on IO, and PushedMailRemover
     * sees every item before it reaches the collector. The arguments are positional, so their
     * order must match the moveMailsToFolder signature.
     */
    fun getPushedMailDetail(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        uids: String?,
        uidList: List<String>,
        mailFolderId: String?
    ): Flow<Resource<PushedMessageDetailResultModel>> = flow {
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId)
        val pushedMailDetailAuthId = withContext(
            Dispatchers.IO,
            PushedMailDetailAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)
        )
        emitAll(
            mailBrowsingRepository.moveMailsToFolder(
                accountModel, mailBoxId, folderId, oldFolderId,
                uids, uidList, mailFolderId, true, pushedMailDetailAuthId?.getValue()
            ).onEach(
                PushedMailRemover(
                    folderId,
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    pushedMailDetailAuthId
                )
            ))
    }

    /**
     * Fetches specific messages by uid rather than by folder or offset. ReminderMessageEnqueuer
     * sees each emitted item first.
     */
    fun getReminderMessageList(
        accountModel: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        pageSize: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        mailOperationRepository.hasPendingSync(accountModel, mailBoxId)

        val reminderAuthId = withContext(
            Dispatchers.IO,
            ReminderAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)
        )
        emitAll(
            mailBrowsingRepository.getMailListByUids(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                popOrImapMessageIDs = uidList,
                pageSize = pageSize,
                saveChanges = true,
                authenticationId = reminderAuthId?.getValue()
            ).onEach(
                ReminderMessageEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    reminderAuthId
                )
            )
        )
    }

    /**
     * Passes no folder and no search text, so only MailFilter.FLAG narrows the result. No LOADING
     * item is emitted, unlike the folder list variants.
     */
    fun searchFilteredFlagged(
        accountModel: AccountModel,
        mailBoxId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        withContext(
            Dispatchers.IO,
            SearchFlaggedMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val searchFlaggedAuthId = withContext(
            Dispatchers.IO,
            SearchFlaggedAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)
        )
        val offsetFromBff = startMsgIdOffset
        emitAll(
            mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = null,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = offsetFromBff,
                searchText = null,
                saveChanges = true,
                authenticationId = searchFlaggedAuthId?.getValue(),
                filter = MailFilter.FLAG
            ).onEach(
                SearchFlaggedEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    searchFlaggedAuthId
                )
            )
        )
    }

    /**
     * Same as searchFilteredFlagged, but with MailFilter.UNREAD.
     */
    fun searchFilteredUnRead(
        accountModel: AccountModel,
        mailBoxId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int
    ): Flow<Resource<MessageListResultModel>> = flow {
        withContext(
            Dispatchers.IO,
            SearchUnReadMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val searchUnReadAuthId = withContext(
            Dispatchers.IO,
            SearchUnReadAuthIdFetcher(this@MailBrowsingUseCase2, accountModel)
        )
        val offsetFromBff = startMsgIdOffset
        emitAll(
            (mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = null,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = offsetFromBff,
                searchText = null,
                saveChanges = true,
                authenticationId = searchUnReadAuthId?.getValue(),
                filter = MailFilter.UNREAD
            ).onEach(
                SearchUnReadEnqueuer(
                    this@MailBrowsingUseCase2,
                    accountModel,
                    mailBoxId,
                    searchUnReadAuthId
                )
            ))
        )
    }

    /**
     * The filter parameter is sent as searchText, not as a MailFilter. A null filter means a
     * search with no text.
     */
    fun searchKeyWord(
        accountModel: AccountModel,
        mailBoxId: String?,
        mailFolderId: String?,
        pageSize: Int,
        startMsgId: String?,
        startMsgIdOffset: Int,
        filter: String?
    ): Flow<Resource<MessageListResultModel>> = flow {
        withContext(
            Dispatchers.IO,
            SearchKeyWordMatchChecker(this@MailBrowsingUseCase2, accountModel, mailBoxId)
        )
        val searchKeyWordAuthId = withContext(
            Dispatchers.IO,
            SearchKeyWordAuthIdCoroutine(this@MailBrowsingUseCase2, accountModel)
        )
        val offsetFromBff = startMsgIdOffset
        emitAll(
            mailBrowsingRepository.getMailListBySearch(
                accountModel = accountModel,
                mailBoxId = mailBoxId,
                mailFolderId = mailFolderId,
                pageSize = pageSize,
                startMsgId = startMsgId,
                startMsgIdOffset = offsetFromBff,
                searchText = filter,
                saveChanges = true,
                authenticationId = searchKeyWordAuthId?.getValue()
            ).onEach(
                SearchKeyWordEnqueuer(
                    mailFolderId = mailFolderId,
                    mailBrowsingUseCase2 = this@MailBrowsingUseCase2,
                    accountModel = accountModel,
                    mailBoxId = mailBoxId,
                    authId = searchKeyWordAuthId
                )
            )
        )
    }

    /**
     * Delegates to SearchMoreFilteredFlagged, which does not receive a folder id.
     */
    fun getLocalMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        SearchMoreFilteredFlagged(
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    /**
     * Delegates to SearchMoreFilteredUnReadJob, which does not receive a folder id.
     */
    fun getCachedMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int
    ): Flow<Resource<MessageListResultModel>> = flow(
        SearchMoreFilteredUnReadJob(
            startMsgIdOffset = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            pageSize = count,
            startMsgId = offsetMid
        )
    )

    /**
     * offsetPosition is passed as startMsgOffSet, and searchWord as searchString.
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
            startMsgOffSet = offsetPosition,
            mailBrowsingUseCase2 = this,
            accountModel = accountModel,
            mailBoxId = mailBoxId,
            mailFolderId = fid,
            pageSize = count,
            startMsgId = offsetMid,
            searchString = searchWord
        )
    )
}
