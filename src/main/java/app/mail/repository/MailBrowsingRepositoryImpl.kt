/*
 * Serves mail lists, searches, uid lookups, message moves and message details for an account by
 * pairing optional server calls with a local store. Each request builds a loader whose
 * fetchFromNetwork calls the account's service and converts a success into row DTOs through the
 * extension functions further down. saveCallResult writes those rows through the DAOs, and
 * loadFromDb reads the answer back from the store, so callers always receive stored data, never
 * the raw response. A process-wide mutex runs saves of list pages one at a time and is also taken
 * when a folder page is read. The converters map server message ids to uids and, when discovery is
 * allowed, may file a message under a category folder instead of its own.
 */
package app.mail.repository

import app.api.ApiResult
import android.content.Context
import actionqueue.SaveFolderListUtils
import app.attachment.download.AttachmentDownloader
import app.folder.MailFilter
import app.mail.store.ActionQueueDao
import app.mail.store.MailAddressDao
import app.mail.store.CollaborationConfigDao
import app.mail.store.CollaborationInfoDao
import app.mail.store.FolderDao
import app.mail.store.IconImageDao
import app.mail.store.InboxServiceDao
import app.mail.store.MessageFlagDao
import app.mail.store.MessageInfoDao
import app.mail.store.MessageListDao
import app.mail.store.MessageSubInfoDao
import app.mail.store.PartDao
import app.mapper.toMailModel
import app.mapper.toMailModelFromSummary
import app.message.GetMessageService
import app.prefs.AppPrefs
import app.repository.MailApi
import dao.SearchListDao
import java.io.OutputStream
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import mail.detail.ContentTransferEncoding
import mail.detail.MessageListResultModel
import mail.detail.PushedMessageDetailResultModel
import mail.search.AddressQuery
import mail.search.MessageDetailDatabaseViewDto
import mail.search.MessageDetailQuery
import mail.search.MessageListQuery
import mail.search.MessageListRepository
import search.SearchMessageApi
import app.api.TaskState
import app.appeal.FolderDataModel
import app.folder.ErrorItem
import app.folder.Resource
import app.mail.messagedetail.MessageDetailApi
import account.AccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageDetailApiResponseModel
import mail.detail.MessageDetailDataModel
import mail.detail.MessageDetailResultModel
import app.mapper.toMailRecord
import app.mail3.MailUidHelper
import actionqueue.FolderIdParser
import app.address.AddressDataModel
import app.appeal.TelreBexStatusItem
import app.appeal.InboxTabType
import app.appeal.SystemFolder
import app.account4.AccountCategoryKey
import app.folder.ResultCode
import app.folder.ResultStatus
import app.folder.ServiceInfoKey
import app.mail.dto.AddressDto
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.FolderDto
import app.mail.dto.IconImageDto
import app.mail.dto.InboxServicesDto
import app.mail.dto.MessageFlagInfoDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.MessageListDto
import app.mail.dto.MessageSubInfoDto
import app.mail.dto.PartDto
import app.mail.dto.SearchListDto
import app.mail.header.RecipientType
import app.mail.store.AssortmentMessageDao
import app.mail.thread.flattenMessages
import app.mapper.toFolderEntity
import app.mapper.toMailEntity
import collaboration.CollaborationDataModel
import kotlinx.coroutines.flow.first
import mail.model.Calendar2
import mail.detail.GetMessageApiCommonResponse
import mail.detail.GetMessageApiResponseModel
import mail.detail.MessageListDataModel
import mail.detail.MessageDetailApiCommonResponseMessage
import mail.detail.MessageDetailApiCommonResponsePart
import mail.detail.MessageFolder
import mail.detail.PushedMessageDetailApiResponseModel
import mail.model.Collaborations2
import mail.model.MailAddress2
import mail.search.AddressDatabaseViewDto
import mail.search.MessageListDatabaseViewDto
import mail.search.SearchListDatabaseViewDto

/** One save of a list page at a time, for every repository of the process ([MailBrowsingRepositoryImpl.saveMessageList]). */
private val messageListSaves = Mutex()

/**
 * The resolver parameters are called each time a request or status read needs them, so nothing
 * here caches the per-account clients or preferences. Every loader below is an inner class and
 * reaches the DAOs and helpers of this instance.
 */
class MailBrowsingRepositoryImpl(
    internal val context: Context,
    private val messageListDao: MessageListDao,
    private val messageInfoDao: MessageInfoDao,
    private val messageFlagInfoDao: MessageFlagDao,
    private val messageSubInfoDao: MessageSubInfoDao,
    private val messageListDatabaseViewDao: MessageListQuery,
    private val messageDetailDatabaseViewDao: MessageDetailQuery,
    private val searchListDao: SearchListDao,
    private val searchListDatabaseViewDao: MessageListRepository,
    internal val folderDao: FolderDao,
    private val actionQueueDao: ActionQueueDao,
    private val inboxServicesDao: InboxServiceDao,
    internal val iconImageDao: IconImageDao,
    private val partDao: PartDao,
    private val addressDatabaseViewDao: AddressQuery,
    private val addressDao: MailAddressDao,
    private val assortmentMessageDao: AssortmentMessageDao,
    private val collaborationInfoDao: CollaborationInfoDao,
    private val collaborationConfigDao: CollaborationConfigDao,
    private val getMessageApiResolver: (AccountModel) -> GetMessageService,
    private val searchMessageApiResolver: (AccountModel) -> SearchMessageApi,
    private val messageDetailApiResolver: (AccountModel) -> MessageDetailApi,
    private val downloadAttachmentApiResolver: (AccountModel) -> AttachmentDownloader,
    private val userAccountConfigResolver: (AccountModel) -> AppPrefs,
) : MailApi {

    // The folder list page of a list call comes from the server only when the caller asks for it;
    // the stored page is read back after saving.
    override fun getMailList(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int,
        filterType: MailFilter,
        isRequestApi: Boolean,
        parentAuthenticationId: String?
    ): Flow<Resource<MessageListResultModel>> = MailListLoader(
        accountModel, fid, count, offsetPosition, isRequestApi, false, filterType, emptyList()
    ) { getMessageApiResolver(accountModel).get(accountModel, mailBoxId, fid, count, filterType, null, offsetMid, offsetPosition) }
        .asFlow()

    // Same as getMailList with the filter fixed to MailFilter.ALL. Every other argument is passed
    // on unchanged.
    override fun getMailListByOffset(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int,
        isRequestApi: Boolean,
        parentAuthenticationId: String?
    ): Flow<Resource<MessageListResultModel>> = getMailList(
        accountModel, mailBoxId, fid, count, offsetMid, offsetPosition, MailFilter.ALL, isRequestApi, parentAuthenticationId
    )

    // A search-mode loader with no folder and offset 0. uidList is sent to the search API and also
    // becomes the loader's requested uids. Without a server call, loadFromDb reads the stored
    // search rows of exactly these uids. With a successful call, the uids the server returned
    // replace them.
    override fun getMailListByUids(
        accountModel: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        count: Int,
        isRequestApi: Boolean,
        parentAuthenticationId: String?
    ): Flow<Resource<MessageListResultModel>> = MailListLoader(
        accountModel, null, count, 0, isRequestApi, true, MailFilter.ALL, uidList
    ) { searchMessageApiResolver(accountModel).searchMessages(accountModel, mailBoxId, null, uidList, count, MailFilter.ALL, null, null, 0) }
        .asFlow()

    // Search mode means saveCallResult skips pruning the folder page and stores message rows in
    // the search list, not the folder list. The page handed on is the stored search rows, in the
    // order the server returned them.
    override fun getMailListBySearch(
        accountModel: AccountModel,
        mailBoxId: String?,
        fid: String?,
        count: Int,
        offsetMid: String?,
        offsetPosition: Int,
        searchWord: String?,
        isRequestApi: Boolean,
        parentAuthenticationId: String?,
        filterType: MailFilter
    ): Flow<Resource<MessageListResultModel>> = MailListLoader(
        accountModel, fid, count, offsetPosition, isRequestApi, true, filterType, emptyList()
    ) { searchMessageApiResolver(accountModel).searchMessages(accountModel, mailBoxId, fid, null, count, filterType, searchWord, offsetMid, offsetPosition) }
        .asFlow()

    // Reads only the store and never calls the server. requireNotNull throws
    // IllegalArgumentException with the given message when no detail row matches.
    override suspend fun fetchMail(
        accountModel: AccountModel,
        parentAuthenticationId: String?,
        folderId: String?,
        uid: String?
    ): MessageDetailDataModel = requireNotNull(findDetail(accountModel, folderId, uid)) { "message $uid is not stored" }

    // The stored detail of one message, or null when it is not stored.
    private suspend fun findDetail(accountModel: AccountModel, folderId: String?, uid: String?): MessageDetailDataModel? {
        val accountId = accountModel.accountId.value
        // With no folder id, the detail is looked up by uid alone; otherwise by folder and uid. A
        // null uid is passed as an empty string in both queries. Each query takes only the first
        // emission of its flow.
        val dbViewDto = if (folderId == null) {
            messageDetailDatabaseViewDao.findMessageDetailByUid(accountId, uid.orEmpty()).first()
        } else {
            messageDetailDatabaseViewDao.findMessageDetail(accountId, folderId, uid.orEmpty()).first()
        }
        // A missing detail row gives null, which fetchMail turns into an exception. A found row is
        // completed by toDetail.
        return dbViewDto?.let { toDetail(accountModel, it) }
    }

    // Unlike findDetail, this stays live. Null emissions are dropped, so nothing is emitted until
    // the detail row exists, and each later emission of the view rebuilds the model. The parts,
    // addresses, collaborations and categories inside toDetail are read once per emission, so a
    // change to those tables alone does not trigger a new model.
    override fun getMail(accountModel: AccountModel, uid: String): Flow<MessageDetailDataModel> =
        messageDetailDatabaseViewDao.findMessageDetailByUid(accountModel.accountId.value, uid)
            .filterNotNull()
            .map { toDetail(accountModel, it) }

    // Reads the stored detail of a message: its parts, addresses, collaborations and category.
    private suspend fun toDetail(account: AccountModel, dbViewDto: MessageDetailDatabaseViewDto): MessageDetailDataModel {
        val accountId = account.accountId.value
        // Each related table is read once with first(), filtered by the account and this message's
        // uid. Addresses are also filtered by the row's folder and the account's authentication
        // id. All four lists go to create together with the view row.
        return create(
            account,
            dbViewDto,
            partDao.observeByUid(accountId, dbViewDto.uid).first(),
            addressDatabaseViewDao.find(accountId, dbViewDto.folderId, account.authenticationId.value, listOf(dbViewDto.uid)).first(),
            collaborationInfoDao.observeByUids(accountId, dbViewDto.uid).first(),
            assortmentMessageDao.observeByUids(accountId, dbViewDto.uid).first(),
        )
    }

    override fun moveMails(
        account: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        uidList: List<String>,
        isRequestApi: Boolean
    ): Flow<Resource<MessageDetailResultModel>> {
        // Argument mapping into MailDetailLoader: the first uid, or an empty string when the list
        // is empty, goes in the uid slot. isRequestApi decides whether the server is called. count
        // is null, so loadFromDb reads back the stored detail of the first uid. folderId fills
        // both the folder slot and the subject slot of the detail post, and mid and option are
        // null.
        return MailDetailLoader(
            account, uidList.firstOrNull().orEmpty(), isRequestApi, null, uidList, folderId, null,
            messageDetailApiResolver(account), folderId, null, null
        ).asFlow()
    }

    // Unlike moveMails, this uses the pushed-detail call, which returns folders, list rows and
    // details in one response. All three are stored and read back for the given uids.
    override fun moveMailsToFolder(
        accountModel: AccountModel,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        rawFolderName: String,
        uidList: List<String>,
        blockImageSetting: String,
        isRequestApi: Boolean,
        parentAuthenticationId: String?
    ): Flow<Resource<PushedMessageDetailResultModel>> = PushedDetailLoader(
        accountModel, mailBoxId, folderId, oldFolderId, rawFolderName, uidList, blockImageSetting, isRequestApi
    ).asFlow()

    // truncateAt becomes the loader's count. When it is non-null, loadFromDb returns only the
    // folder and an empty message list. folderId is passed in the subject slot, folderRawName in
    // the mid slot and blockImageSetting in the option slot of MessageDetailApi.post.
    override fun syncMailsWithTruncate(
        accountModel: AccountModel,
        parentAuthenticationId: String?,
        mailBoxId: String?,
        folderId: String,
        oldFolderId: String,
        folderRawName: String?,
        uidList: List<String>,
        truncateAt: Int?,
        blockImageSetting: String,
        isRequestApi: Boolean
    ): Flow<Resource<MessageDetailResultModel>> = MailDetailLoader(
        accountModel, uidList.firstOrNull().orEmpty(), isRequestApi, truncateAt, uidList, folderId,
        null, messageDetailApiResolver(accountModel), folderId, folderRawName, blockImageSetting
    ).asFlow()

    // Nothing is stored here. The downloader's task-state flow is only re-emitted as resources
    // through MappedFlow, so progress values arrive as loading resources carrying the progress
    // number.
    override fun downloadAttachment(
        account: AccountModel,
        folderRawName: String?,
        uid: Long,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream
    ): Flow<Resource<Int>> = MappedFlow(
        downloadAttachmentApiResolver(account).downloadAttachment(account, folderRawName, uid, partId, transferEncoding, outputStream)
    )

    // Reads both discovery-related flags from the account's preferences at call time. Loaders call
    // this once at construction, so a preference change during a request is not seen by that
    // request.
    private fun statusOf(account: AccountModel): TelreBexStatusItem {
        val prefs = userAccountConfigResolver(account)
        return TelreBexStatusItem(prefs.telreBexStatus, prefs.isDataDiscoveryStatus)
    }

    // A one-shot snapshot of every stored folder of the account, converted with the account's
    // authentication id.
    private suspend fun loadFolders(account: AccountModel): List<FolderDataModel> =
        folderDao.observeByAccountId(account.accountId.value).first().map { it.toMailRecord(account.authenticationId.value) }

    // Stored page of a folder, with the sender and recipients of each message attached.
    private suspend fun loadMessageRange(account: AccountModel, folderId: String, offset: Int, limit: Int, filter: MailFilter): List<MessageListDataModel> {
        // findPage picks one of four range queries by the filter. Offset and limit are row
        // positions in that query's result, not message ids.
        val rows = messageListDatabaseViewDao.findPage(
            filter, account.accountId.value, account.authenticationId.value, folderId, offset, limit
        ).first()
        // Each row is converted before addresses are attached, because withAddresses works on
        // MessageListDataModel copies.
        val models = rows.map { it.toMailModel(account.authenticationId.value) }
        return withAddresses(account, folderId, models)
    }

    // Stored search rows for the given uids, in the order of the uids.
    private suspend fun loadSearchList(account: AccountModel, uids: List<String>, limit: Int): List<MessageListDataModel> {
        // An empty uid list returns at once, so the vararg query is never run with no uids.
        if (uids.isEmpty()) return emptyList()
        // The query always starts at row 0 and stops at limit rows, then sortedBy restores the
        // caller's uid order. Example: uids [b, a, c] with stored rows a, b, c come back as b, a,
        // c. indexOf is a linear scan, so this step is quadratic in the page size.
        val rows = searchListDatabaseViewDao.findByUidList(account.accountId.value, 0, limit, *uids.toTypedArray()).first()
            .map { it.toMailModelFromSummary(account.authenticationId.value) }
            .sortedBy { uids.indexOf(it.uid) }
        // No folder id is passed, because search rows can belong to different folders.
        return withAddresses(account, null, rows)
    }

    private suspend fun withAddresses(account: AccountModel, folderId: String?, models: List<MessageListDataModel>): List<MessageListDataModel> {
        // An empty page skips the address query and is returned as it is.
        if (models.isEmpty()) return models
        // One address query covers the whole page. The rows are grouped by uid so each message
        // finds its own in a single map lookup instead of another query.
        val addresses = addressDatabaseViewDao.find(
            account.accountId.value, folderId, account.authenticationId.value, models.map { it.uid }
        ).first().map { it.toSenderInfo() }.groupBy { it.uid }
        // From takes the first FROM row of the message; To, Cc and Bcc keep every matching row in
        // query order. Rows of any other type, such as reply-to, are left out. Example: rows FROM
        // x, TO y, TO z give fromAddress x and toAddress [y, z]. A message without address rows
        // keeps null and empty lists.
        return models.map { model ->
            val own = addresses[model.uid].orEmpty()
            model.copy(
                fromAddress = own.firstOrNull { it.addressType == RecipientType.FROM.value },
                toAddress = own.filter { it.addressType == RecipientType.TO.value },
                ccAddress = own.filter { it.addressType == RecipientType.CC.value },
                bccAddress = own.filter { it.addressType == RecipientType.BCC.value },
            )
        }
    }

    /**
     * Stores the rows of one list response: message rows go to the folder list, or to the search
     * list when [toSearchList], and their info, flags, services, icons, addresses, categories and
     * collaborations replace what was stored for the same uids. Saves run one at a time: each deletes
     * its rows and inserts them again, so two pages holding the same rows (two loads of one list) must
     * not interleave, and a list read from the store takes the same lock so as not to find them half written.
     *
     * @return the uids that were not stored before
     */
    private suspend fun saveMessageList(accountId: Long, items: GetMessageListApiResponseDtoItems, toSearchList: Boolean): List<String> = messageListSaves.withLock {
        // The same uid array drives the lookup of existing rows and every delete-by-uid below.
        val uids = items.messageListDtos.map { it.uid }.toTypedArray()
        // The set of already stored uids is read before any write, so the returned list holds only
        // uids new to this save. Search saves check the search list and folder saves check the
        // folder list.
        val stored = if (toSearchList) {
            searchListDao.observeByAccountAndUids(accountId, *uids).first().map { it.uid }
        } else {
            messageListDao.observeByUids(accountId, *uids).first().map { it.uid }
        }.toSet()
        // Search rows are inserted without a prior delete. Folder rows are deleted by uid and then
        // inserted, so a row that moved position or changed its deleted flag is rewritten whole.
        if (toSearchList) {
            searchListDao.insertMessages(*items.messageListDtos.map { it.toAssortmentRecord() }.toTypedArray())
        } else {
            messageListDao.deleteByUids(accountId, uids)
            messageListDao.insert(items.messageListDtos.toTypedArray())
        }
        // Message info is replaced the same way: delete by uid, then insert.
        messageInfoDao.deleteByUids(accountId, uids)
        messageInfoDao.insert(items.messageInfoDtos.toTypedArray())
        // Sub info is updated or inserted according to what is stored, because it has no delete by
        // uid.
        saveSubInfos(accountId, items.messageSubInfoDtos)
        // Flags are inserted with no delete before them, so a repeat uid depends on how
        // insertMessageFlags handles a conflict.
        messageFlagInfoDao.insertMessageFlags(*items.messageFlagInfoDtos.toTypedArray())
        // This delete is keyed by uids only, with no account id, unlike the other deletes in this
        // method.
        inboxServicesDao.deleteByUids(uids.toList())
        // Each message contributes its own list of service rows, and flatten joins them into one
        // insert.
        inboxServicesDao.insertInboxServices(*items.inboxServicesDtos.flatten().toTypedArray())
        // Icon rows carry only a URL. Saving them again for other messages is left to saveIcons.
        iconImageDao.saveIcons(items.iconImageDtos.toTypedArray())
        // Addresses are deleted per folder and uid before the upsert, see replaceAddresses.
        replaceAddresses(accountId, items.addressDtos)
        // Categories and collaborations are cleared for every uid of the page, even for messages
        // whose response carries none. A message that lost its category therefore loses the stored
        // row too.
        assortmentMessageDao.deleteByUids(accountId, uids)
        assortmentMessageDao.insert(items.assortmentMessageDtos.toTypedArray())
        collaborationInfoDao.deleteByUids(accountId, uids)
        collaborationInfoDao.insert(items.collaborationInfoDtos.flatten().toTypedArray())
        // Keeps response order and repeats. A uid listed twice by the server and not stored before
        // appears twice.
        uids.filterNot { it in stored }
    }

    // Address rows get their own ids, so the stored rows of the same messages go first (else each sync adds a copy).
    private suspend fun replaceAddresses(accountId: Long, rows: List<AddressDto>) {
        // Rows are grouped by their own folder, so one delete runs per folder with that folder's
        // distinct uids. Example: three rows for u1 in folder A and one for u2 in B give delete(A,
        // [u1]) and delete(B, [u2]). An empty row list deletes nothing and upserts nothing.
        rows.groupBy { it.folderId }.forEach { (folder, own) -> addressDao.deleteByAccountFolderAndUids(accountId, folder, own.map { it.uid }.distinct().toTypedArray()) }
        addressDao.upsertAddresses(*rows.toTypedArray())
    }

    // Sub info rows have no delete by uid: stored rows are updated, the others inserted.
    private suspend fun saveSubInfos(accountId: Long, subInfos: List<MessageSubInfoDto>) {
        // Existing rows are found with one query over all the given uids. Its first emission
        // decides which rows count as stored.
        val stored = messageSubInfoDao.observeByUids(accountId, *subInfos.map { it.uid }.toTypedArray()).first()
            .map { it.uid }.toSet()
        // Rows already stored are updated. The rest are inserted, so a uid repeated in the input
        // and not stored is inserted twice.
        messageSubInfoDao.update(subInfos.filter { it.uid in stored }.toTypedArray())
        messageSubInfoDao.insert(subInfos.filterNot { it.uid in stored }.toTypedArray())
    }

    // Stores the details of messages: the same rows as a list response plus the body parts.
    internal suspend fun loadMessageStatuses(accountId: Long, folderId: String, messages: List<MessageDetailApiResponseDtoItems>) {
        // An empty list returns before any query, so no delete runs with an empty uid array.
        if (messages.isEmpty()) return
        val uids = messages.map { it.uid }.toTypedArray()
        // Same replacement order as saveMessageList, but with no lock. Detail saves can run while
        // a list save or a folder page read holds messageListSaves.
        messageInfoDao.deleteByUids(accountId, uids)
        messageInfoDao.insert(messages.map { it.messageInfoDto }.toTypedArray())
        saveSubInfos(accountId, messages.map { it.messageSubInfoDto })
        messageFlagInfoDao.insertMessageFlags(*messages.map { it.messageFlagInfoDto }.toTypedArray())
        inboxServicesDao.deleteByUids(uids.toList())
        inboxServicesDao.insertInboxServices(*messages.flatMap { it.inboxServicesDtos }.toTypedArray())
        iconImageDao.saveIcons(messages.flatMap { it.iconImageDtos }.toTypedArray())
        // Body parts are deleted only within folderId. Parts of the same uids stored under another
        // folder stay.
        partDao.deleteByFolderAndUids(accountId, folderId, uids)
        partDao.insert(messages.flatMap { it.partDtos }.toTypedArray())
        // Unlike the list path, reply-to addresses are stored here. The from address is always
        // present, because toMailAddresses always builds one.
        replaceAddresses(accountId, messages.flatMap {
            listOf(it.addressDto.from) + it.addressDto.toList.orEmpty() + it.addressDto.ccList.orEmpty() +
                it.addressDto.bccList.orEmpty() + it.addressDto.replyToList
        })
        assortmentMessageDao.deleteByUids(accountId, uids)
        // mapNotNull drops messages without a category row. Their old rows are still deleted just
        // above, so such messages end up with no category stored.
        assortmentMessageDao.insert(messages.mapNotNull { it.assortmentMessageDto }.toTypedArray())
        collaborationInfoDao.deleteByUids(accountId, uids)
        collaborationInfoDao.insert(messages.flatMap { it.collaborationInfoDtos.orEmpty() }.toTypedArray())
    }

    // Stores the folders of a response and returns the ids of those whose counts changed.
    private suspend fun saveFolders(account: AccountModel, folderItems: FolderApiResponseDtoItems, status: TelreBexStatusItem): List<String> {
        // A response without a folder list saves nothing and reports no changed folders. Otherwise
        // the converted folders, the category folders and the account preferences go to
        // saveFoldersInfo, and its result is returned as it is.
        val folders = folderItems.folderDtoList ?: return emptyList()
        return SaveFolderListUtils.saveFoldersInfo(
            context,
            account,
            folders.map { it.toMailRecord(account.authenticationId.value) },
            false,
            status,
            folderItems.assortmentFolderDtoList,
            userAccountConfigResolver(account),
        )
    }

    /**
     * One page of a folder list, a search or a uid lookup. The server answer is stored first; the
     * page handed on is read back from the store (the folder page, or the search rows of the uids
     * the server returned).
     */
    private inner class MailListLoader(
        private val account: AccountModel,
        private val folderId: String?,
        private val count: Int,
        private val offset: Int,
        private val isRequestApi: Boolean,
        private val isSearch: Boolean,
        private val filter: MailFilter,
        // The uids whose stored search rows are read when the server is not asked.
        requestedUids: List<String>,
        private val call: suspend () -> ApiResult<GetMessageApiResponseModel>,
    ) : NetworkBoundResource<MessageListResultModel, GetMessageListResponseDtos>() {
        /**
         * The discovery flags are taken once when the loader is built and used by both the
         * conversion and the folder save.
         */
        private val status = statusOf(account)
        /**
         * Stays null until a server call succeeds. A store-only load reports no total.
         */
        private var totalMatches: Int? = null
        /**
         * Starts as the uids the caller asked for. After a success, it becomes the uids of the
         * response. It decides which rows a search read returns, which stored rows get pruned, and
         * responseMessageCount.
         */
        private var responseUids: List<String> = requestedUids
        /**
         * Null when nothing was saved, which loadFromDb reports as zero added messages.
         */
        private var addedUids: List<String>? = null
        /**
         * Folders whose counts changed in the last save. loadFromDb completes this list through
         * collectFolderIds.
         */
        private var diffFolderIds: List<String>? = null

        /**
         * The call runs when the flow is collected. Any failure is rebuilt field by field because
         * its type parameter changes. A result that is neither success nor failure becomes
         * Loading.
         */
        override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageListResponseDtos>> = flow {
            emit(
                when (val result = call()) {
                    is ApiResult.Success -> {
                        // Recorded before conversion. If toBrowsingResponse then throws, the total
                        // and the uids are kept, but nothing is saved.
                        totalMatches = result.body.totalMatches
                        // The uid falls back to the raw id exactly as toUid does inside
                        // toBrowsingResponse, so these uids match the uids the rows are stored
                        // under.
                        responseUids = result.body.getMessageApiCommonResponse.orEmpty().map {
                            MailUidHelper.normalizeUid(it.id, account.isMailAddressBased) ?: it.id
                        }
                        ApiResult.Success(result.toBrowsingResponse(account, folderId, status))
                    }
                    is ApiResult.Failure -> ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
                    else -> ApiResult.Loading()
                }
            )
        }

        /**
         * Pruning runs before the save. The stored page at the same offset, count and filter is
         * read, and its rows missing from the response are deleted from the folder list. Example:
         * stored [a, b, c] and server [a, c, d] delete b, then the save adds d. Search and
         * folderless loads skip pruning, and only folder-list rows are deleted, not info or flags.
         */
        override suspend fun saveCallResult(item: GetMessageListResponseDtos) {
            // Stored rows in this page's place that the server no longer lists (a draft sent, mail removed elsewhere) go.
            if (!isSearch && folderId != null) messageListDao.deleteByUids(account.accountId.value,
                loadMessageRange(account, folderId, offset, count, filter).map { it.uid }.filterNot { it in responseUids }.toTypedArray())
            // Folders are saved first, then the message rows. The changed folder ids and the new
            // uids are kept for loadFromDb.
            diffFolderIds = saveFolders(account, item.folderItems, status)
            addedUids = saveMessageList(account.accountId.value, item.messageListItems, isSearch)
        }

        /**
         * Folders are read for every load, whether or not the server was called.
         */
        override suspend fun loadFromDb(): Flow<MessageListResultModel> {
            val folders = loadFolders(account)
            // A search reads the search rows of responseUids. A folder load reads its page under
            // the save lock, so it never sees a page half rewritten. A load that is neither gives
            // no messages.
            val messages = when {
                isSearch -> loadSearchList(account, responseUids, count)
                folderId != null -> messageListSaves.withLock { loadMessageRange(account, folderId, offset, count, filter) }
                else -> emptyList()
            }
            // The message count is the size of responseUids. For a store-only uid lookup, that is
            // the number of requested uids, not the number of rows found.
            return flowOf(
                MessageListResultModel(
                    folders = folders,
                    totalMatches = totalMatches,
                    responseMessageCount = responseUids.size,
                    messages = messages,
                    addedMailUidList = addedUids,
                    addedMessageCount = addedUids?.size ?: 0,
                    diffFolderIdList = MailUidHelper.collectFolderIds(diffFolderIds, folders),
                )
            )
        }

        /**
         * The cached data is ignored. Only the caller's flag decides whether the server is called.
         */
        override suspend fun shouldFetch(data: MessageListResultModel?): Boolean = isRequestApi
    }

    /**
     * Moves the messages on the server and reads back the folders, the moved messages' list rows
     * and their details.
     */
    private inner class PushedDetailLoader(
        private val account: AccountModel,
        private val mailBoxId: String?,
        private val folderId: String,
        private val oldFolderId: String,
        private val rawFolderName: String,
        private val uids: List<String>,
        private val blockImageSetting: String,
        private val isRequestApi: Boolean,
    ) : NetworkBoundResource<PushedMessageDetailResultModel, GetPushedMessageDetailResponseDtos>() {
        /**
         * The discovery flags are taken once and shared by the conversion and the folder save.
         */
        private val status = statusOf(account)
        private var diffFolderIds: List<String>? = null

        /**
         * The pushed call runs on the IO dispatcher. Its response carries folders, list rows and
         * the full message details.
         */
        override suspend fun fetchFromNetwork(): Flow<ApiResult<GetPushedMessageDetailResponseDtos>> = flow {
            val result = withContext(Dispatchers.IO) {
                messageDetailApiResolver(account).postByPushed(account, mailBoxId, folderId, oldFolderId, rawFolderName, uids, blockImageSetting)
            }
            emit(
                when (result) {
                    is ApiResult.Success -> ApiResult.Success(result.toDetailedResponse(account, folderId, status))
                    is ApiResult.Failure -> ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
                    else -> ApiResult.Loading()
                }
            )
        }

        /**
         * Folders go first, then list rows into the folder list, then the detail rows. Detail rows
         * are written last, so where both write the same tables (info, sub info, flags, services,
         * addresses, categories, collaborations) the detail version stays.
         */
        override suspend fun saveCallResult(item: GetPushedMessageDetailResponseDtos) {
            diffFolderIds = saveFolders(account, item.folderItems, status)
            // The uids new to the list are not used by this loader.
            saveMessageList(account.accountId.value, item.messageListItems, false)
            loadMessageStatuses(account.accountId.value, folderId, item.messageDetailItems)
        }

        /**
         * List rows are read for the requested uids in the target folder, limited to as many rows
         * as uids. Addresses are attached for that folder.
         */
        override suspend fun loadFromDb(): Flow<PushedMessageDetailResultModel> {
            val folders = loadFolders(account)
            val lists = withAddresses(
                account,
                folderId,
                messageListDatabaseViewDao.findByFolderIdAndUidList(
                    account.accountId.value, folderId, 0, uids.size, *uids.toTypedArray()
                ).first().map { it.toMailModel(account.authenticationId.value) }
            )
            // One detail query per requested uid in the target folder. Uids without a stored
            // detail are dropped, so this list can be shorter than the uids.
            val details = uids.mapNotNull { uid ->
                messageDetailDatabaseViewDao.findMessageDetail(account.accountId.value, folderId, uid).first()
                    ?.let { toDetail(account, it) }
            }
            // Changed folder ids are completed with the stored folders, as in the list loader.
            return flowOf(
                PushedMessageDetailResultModel(
                    folders = folders,
                    diffFolderIdList = MailUidHelper.collectFolderIds(diffFolderIds, folders),
                    messageLists = lists,
                    messageDetails = details,
                )
            )
        }

        override suspend fun shouldFetch(data: PushedMessageDetailResultModel?): Boolean = isRequestApi
    }

    // Used by moveMails and syncMailsWithTruncate. The detail post gets subject, mid, uids, count
    // and option. Stored details go under folderId, or an empty folder id when it is null. With a
    // null count, loadFromDb requires a non-empty uids list, because it reads the first uid.
    inner class MailDetailLoader(
        private val account: AccountModel,
        private val uid: String,
        private val shouldRefresh: Boolean,
        private val count: Int?,
        private val uids: List<String>,
        private val folderId: String?,
        private val folderState: FolderDataModel?,
        private val messageDetailApi: MessageDetailApi,
        private val subject: String?,
        private val mid: String?,
        private val option: String?
    ) : NetworkBoundResource<MessageDetailResultModel, GetMessageDetailResponseDtos>() {
        /**
         * The post runs on the IO dispatcher. The conversion suspends, since it reads stored
         * categories through assortmentMessageDao.
         */
        override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageDetailResponseDtos>> {
            return flow {
                val response = withContext(Dispatchers.IO) {
                    messageDetailApi.post(account, subject, mid, uids, count, option)
                }
                val result: ApiResult<GetMessageDetailResponseDtos> = when (response) {
                    is ApiResult.Success -> ApiResult.Success(
                        response.toResponseDtos(account, folderId.orEmpty(), statusOf(account), assortmentMessageDao)
                    )
                    is ApiResult.Failure -> ApiResult.Failure(
                        response.code,
                        response.errorMessage,
                        response.throwable,
                        response.errorType,
                        response.relatedUrl
                    )
                    else -> ApiResult.Loading()
                }
                emit(result)
            }
        }

        override suspend fun loadFromDb(): Flow<MessageDetailResultModel> {
            // No folder id means no folder query and a null folder in the result. Otherwise the
            // first emission of the folder flow is used.
            val mailFolderItem = folderId?.let { folderDao.observeByFolderId(account.accountId.value, it).firstOrNull() }
            val mailWrapper = mailFolderItem?.toMailRecord(account.authenticationId.value)
            val messages = mutableListOf<MessageDetailDataModel>()
            // The message body is only loaded from the local store when no count is requested.
            if (count == null) {
                // Reads the first uid after the same normalization the conversion uses, or an
                // empty string when it cannot be normalized. The loader's own uid field is not
                // used for this read.
                val message = this@MailBrowsingRepositoryImpl.findDetail(
                    account,
                    folderId,
                    MailUidHelper.normalizeUid(uids[0], account.isMailAddressBased) ?: ""
                )
                // A message not stored yet leaves the list empty, so the result still carries the
                // folder.
                if (message != null) {
                    messages.add(message)
                }
            }
            return flowOf(MessageDetailResultModel(mailWrapper, messages))
        }

        override suspend fun saveCallResult(item: GetMessageDetailResponseDtos) {
            // Only detail rows are saved here. The folder in the response is converted but not
            // stored.
            loadMessageStatuses(account.accountId.value, folderId.orEmpty(), item.messageDetailItems)
        }

        /**
         * The cached data is ignored, as in the other loaders.
         */
        override suspend fun shouldFetch(data: MessageDetailResultModel?): Boolean = shouldRefresh
    }

    // Maps download task states to resources carrying the progress value.
    class MappedFlow(private val flow: Flow<TaskState<*>>) : Flow<Resource<Int>> {
        /**
         * Each upstream emission passes through MappingCollector, so the progress flow is mapped
         * without an intermediate flow operator.
         */
        override suspend fun collect(collector: FlowCollector<Resource<Int>>) = flow.collect(
            MappingCollector(collector)
        )

        private class MappingCollector(
            private val collector: FlowCollector<Resource<Int>>
        ) : FlowCollector<TaskState<*>> {
            // Each task state gives exactly one resource. Progress becomes loading with its value,
            // completion becomes success with no data, and an error copies every error field into
            // an ErrorItem. Because when is used as an expression, a new TaskState subtype fails
            // to compile here until it is handled.
            override suspend fun emit(value: TaskState<*>) {
                when (value) {
                    is TaskState.Progress<*> -> Resource.loading(value.value)
                    is TaskState.Completed<*> -> Resource.success(null)
                    is TaskState.Error<*> -> Resource.error(null, ErrorItem(value.code,value.errorMessage,value.throwable,value.errorType,value.relatedUrl))
                }.also { collector.emit(it) }
            }
        }
    }

    // Wraps a single detail post for the given uids with no mid and a count of 0. Nothing is
    // stored and no flow is built.
    inner class CalendarMailDetailApiCall(
        private val messageDetailApi: MessageDetailApi,
        private val account: AccountModel,
        private val subject: String?,
        private val uids: List<String>
    ) {
        /**
         * Runs on the IO dispatcher and returns the raw ApiResult to the caller.
         */
        suspend fun execute(): ApiResult<MessageDetailApiResponseModel> = withContext(Dispatchers.IO) {
            messageDetailApi.post(account, subject, null, uids, 0)
        }
    }
}

/**
 * One stored page of a folder with the rows the filter lets through. The four range queries differ
 * only in their row filter: every row, unread rows, read rows, flagged rows.
 */
internal fun MessageListQuery.findPage(
    filter: MailFilter,
    accountId: Long,
    authenticationId: String,
    folderId: String,
    offset: Int,
    limit: Int
): Flow<List<MessageListDatabaseViewDto>> = when (filter) {
    // The when covers every MailFilter value as an expression, so adding a filter value fails to
    // compile here until it gets a query.
    MailFilter.ALL -> findMessageRangeByAuthentication(accountId, authenticationId, folderId, offset, limit)
    MailFilter.UNREAD -> findMessageRangeByFolder(accountId, authenticationId, folderId, offset, limit)
    MailFilter.READ -> findMessageRangeAll(accountId, authenticationId, folderId, offset, limit)
    MailFilter.FLAG -> findMessageRange(accountId, authenticationId, folderId, offset, limit)
}

/** [MessageListDto] → [SearchListDto] */
fun MessageListDto.toAssortmentRecord(): SearchListDto = SearchListDto(
    accountId = accountId,
    uid = uid,
    folderId = folderId,
    sort = sort,
    deleted = deleted,
)

/** [MessageListDatabaseViewDto] → [MessageListDataModel] */
fun MessageListDatabaseViewDto.toAccountInfoFromSettings(authenticationId: String) = MessageListDataModel(
    accountId = accountId,
    authenticationId = authenticationId,
    folderId = folderId,
    uid = uid,
    parentUid = parentUid,
    mid = mid,
    csid = csid,
    subject = subject,
    receivedDate = receivedDate,
    sentDate = sentDate,
    isReplied = isReplied,
    isFlagged = isFlagged,
    isRead = isRead,
    isForwarded = isForwarded,
    hasAttachment = hasAttachment,
    xApparentlyTo = xApparentlyTo,
    organization = organization,
    organizationUrl = organizationUrl,
    company = company,
    companyIconUrl = companyIconUrl,
    isDisplayYahooIcon = iconUrl != null,
    toEmail = toEmail,
    externalPopServer = externalPopServer,
    displayName = displayName,
    messageId = messageId,
    inReplyTo = inReplyTo,
    references = reference,
    reminderDate = reminderDate,
    dkimStatus = dkimStatus,
    dkimDomains = dkimDomains,
    dmarcStatus = dmarcStatus,
    spfIp = spfIp,
    spfStatus = spfStatus,
    spoofing = spoofing,
    spfEnvelopeFromDomain = spfEnvelopeFromDomain,
)

/** [SearchListDatabaseViewDto] → [MessageListDataModel] */
fun SearchListDatabaseViewDto.toAccountInfoFromProfile(
    authenticationId: String,
) = MessageListDataModel(
    accountId = accountId,
    authenticationId = authenticationId,
    folderId = folderId,
    uid = uid,
    parentUid = parentUid,
    mid = mid,
    csid = csid,
    subject = subject,
    receivedDate = receivedDate,
    sentDate = sentDate,
    isReplied = isReplied,
    isFlagged = isFlagged,
    isRead = isRead,
    isForwarded = isForwarded,
    hasAttachment = hasAttachment,
    xApparentlyTo = xApparentlyTo,
    organization = organization,
    organizationUrl = organizationUrl,
    company = company,
    companyIconUrl = companyIconUrl,
    isDisplayYahooIcon = iconUrl != null,
    toEmail = toEmail,
    externalPopServer = externalPopServer,
    displayName = displayName,
    messageId = messageId,
    inReplyTo = inReplyTo,
    references = reference,
    reminderDate = reminderDate,
    dkimStatus = dkimStatus,
    dkimDomains = dkimDomains,
    dmarcStatus = dmarcStatus,
    spfIp = spfIp,
    spfStatus = spfStatus,
    spoofing = spoofing,
    spfEnvelopeFromDomain = spfEnvelopeFromDomain,
)

/**
 * 自動仕分けが有効な場合、仕分けカテゴリに応じて振り分け先のフォルダー ID を決定する。
 * 条件を満たさない場合は [baseFolderId] をそのまま返す。
 */
private fun resolveBaseFolderId(
    requestFolderId: String?,
    baseFolderId: String,
    telreBexStatusItem: TelreBexStatusItem?,
    assortmentCategories: List<String>,
): String {
    // 自動仕分け判定
    var result = baseFolderId
    // All four conditions must hold: discovery is allowed, the message has categories, the
    // requested folder id parses as a dummy folder, and that id is not blank. Only then is the
    // base folder replaced.
    if (telreBexStatusItem?.isAllowedForDiscovery() == true &&
        assortmentCategories.isNotEmpty() &&
        FolderIdParser.isDummyFolder(requestFolderId) &&
        requestFolderId?.isNotBlank() == true
    ) {
        // MAIN is checked first, so a message tagged both MAIN and PROMOTION goes to the MAIN
        // folder. A message with only other categories keeps baseFolderId.
        if (assortmentCategories.contains(InboxTabType.MAIN.attribute)) {
            result = SystemFolder.MAIN.folderId
        } else if (assortmentCategories.contains(InboxTabType.PROMOTION.attribute)) {
            result = SystemFolder.PROMOTION.folderId
        }
    }
    return result
}

/** [MessageDetailApiCommonResponseMessage] → [MessageDetailAddressesDtos] */
fun MessageDetailApiCommonResponseMessage.toMailAddresses(
    accountId: Long,
    folderId: String,
    newUid: String,
): MessageDetailAddressesDtos = MessageDetailAddressesDtos(
    uid = newUid,
    from = AddressDto(
        accountId = accountId,
        folderId = folderId,
        uid = newUid,
        addressType = RecipientType.FROM.value,
        name = header.from?.name,
        mailAddress = header.from?.email!!,
    ),
    toList = header.to.mapNotNull { addr ->
        addr.email?.let { email ->
            AddressDto(
                accountId = accountId,
                folderId = folderId,
                uid = newUid,
                addressType = RecipientType.TO.value,
                name = addr.name,
                mailAddress = email,
            )
        }
    },
    ccList = header.cc.mapNotNull { addr ->
        addr.email?.let { email ->
            AddressDto(
                accountId = accountId,
                folderId = folderId,
                uid = newUid,
                addressType = RecipientType.CC.value,
                name = addr.name,
                mailAddress = email,
            )
        }
    },
    bccList = header.bcc.mapNotNull { addr ->
        addr.email?.let { email ->
            AddressDto(
                accountId = accountId,
                folderId = folderId,
                uid = newUid,
                addressType = RecipientType.BCC.value,
                name = addr.name,
                mailAddress = email,
            )
        }
    },
    replyToList = header.replyTo.mapNotNull { addr ->
        addr.email?.let { email ->
            AddressDto(
                accountId = accountId,
                folderId = folderId,
                uid = newUid,
                addressType = RecipientType.REPLYTO.value,
                name = addr.name,
                mailAddress = email,
            )
        }
    },
)

/** [GetMessageApiCommonResponse] の TO・CC・REPLYTO・FROM → [AddressDto] リスト */
private fun GetMessageApiCommonResponse.toAddressList(
    accountId: Long,
    folderId: String,
    uid: String,
): List<AddressDto> = this.headers.to.mapNotNull { it.toAddressDto(accountId, folderId, uid, RecipientType.TO) } +
        this.headers.cc.mapNotNull { it.toAddressDto(accountId, folderId, uid, RecipientType.CC) } +
        this.headers.replyTo.mapNotNull { it.toAddressDto(accountId, folderId, uid, RecipientType.REPLYTO) } +
        listOfNotNull(
            this.headers.from.toAddressDto(accountId, folderId, uid, RecipientType.FROM),
        )

/** [MailAddress2] → [AddressDto]（email が null の場合は null） */
private fun MailAddress2.toAddressDto(
    accountId: Long,
    folderId: String,
    uid: String,
    addressType: RecipientType,
): AddressDto? {
    // A recipient without an email gives no row, so callers collect these with mapNotNull or
    // listOfNotNull.
    val email = this.email ?: return null
    return AddressDto(
        accountId = accountId,
        folderId = folderId,
        uid = uid,
        addressType = addressType.value,
        name = this.name,
        mailAddress = email,
    )
}

/** [GetMessageApiCommonResponse] → [AssortmentMessageDto]（仕分けカテゴリが空の場合は null） */
fun GetMessageApiCommonResponse.toCategoryEntity(accountId: Long): AssortmentMessageDto? = if (!this.assortmentCategories.isNullOrEmpty()) {
    // Only the first category is used. It passes through fromAttribute and back to its attribute,
    // and the row is keyed by the raw message id.
    val inboxTabType = InboxTabType.fromAttribute(this.assortmentCategories[0])
    AssortmentMessageDto(
        accountId = accountId,
        uid = this.id,
        category = inboxTabType.attribute,
    )
} else {
    // Null or empty category lists produce no row, so the category table gets nothing for this
    // message.
    null
}

// The category row of the message, keyed by the given uid instead of the raw mid.
private fun GetMessageApiCommonResponse.toCategoryEntity(accountId: Long, uid: String): AssortmentMessageDto? =
    toCategoryEntity(accountId)?.let { AssortmentMessageDto(accountId = accountId, uid = uid, category = it.category) }

/**
 * [Collaborations2] → [List]<[CollaborationInfoDto]>
 * 連携リンクがない場合は解析状態のみを持つダミー登録を返す。
 */
fun Collaborations2.toRegistrationEntities(
    accountId: Long,
    uid: String,
): List<CollaborationInfoDto> {
    // No calendar block means no rows at all.
    val calendarInfo = this.calendar ?: return emptyList()
    val links = calendarInfo.links
    // Links present give one row per link, so an empty link list also gives no rows. A link
    // without an id throws IllegalAccessException and stops the whole conversion.
    return if (links != null) {
        links.map { link ->
            CollaborationInfoDto(
                accountId = accountId,
                uid = uid,
                analysisStatus = calendarInfo.analysisStatus?.let {
                    // An absent or unknown analysis status becomes ResultCode.NONE.
                    ResultCode.fromName(it)?.number ?: ResultCode.NONE.number
                } ?: ResultCode.NONE.number,
                registrationStatus = 1,
                collaborationId = link.id ?: throw IllegalAccessException("collaborationId is null."),
                type = link.status?.let { ResultStatus.fromName(it)?.number ?: 0 } ?: 0,
                startDate = link.startDate,
                startTime = link.startTime,
                url = null,
                icon = null,
            )
        }
    } else {
        // With no links, a single row with the fixed placeholder collaboration id and the
        // unregistered status keeps the analysis status, but only when that status is present.
        calendarInfo.analysisStatus?.let {
            listOf(
                CollaborationInfoDto(
                    accountId = accountId,
                    uid = uid,
                    analysisStatus = ResultCode.fromName(it)?.number ?: ResultCode.NONE.number,
                    registrationStatus = 1,
                    collaborationId = "dummy_registration_id",
                    type = ResultStatus.UNREGISTERED.number,
                    startDate = null,
                    startTime = null,
                    url = null,
                    icon = null,
                ),
            )
        } ?: emptyList()
    }
}

/** [AddressDatabaseViewDto] → [AddressDataModel]（表示名の解決ロジック付き） */
fun AddressDatabaseViewDto.toSenderInfo(): AddressDataModel = AddressDataModel(
    uid = this.uid,
    addressType = this.addressType,
    displayName = if (this.displayName != null && this.displayName != this.mailAddress) {
        // A display name equal to the address is not shown. Example: displayName and mailAddress
        // both a@b fall through to name, and with a null name to a@b.
        this.displayName
    } else {
        // A null name falls back to the address, so the displayed name is never null as long as
        // mailAddress is not.
        this.name ?: this.mailAddress
    },
    mailAddress = this.mailAddress,
)

/** [AssortmentMessageDto] → [AccountCategoryKey] */
fun AssortmentMessageDto.toCategoryRecord(accountId: Long): AccountCategoryKey = AccountCategoryKey(
    accountId = accountId,
    category = this.category,
    uid = this.uid,
)

/** [CollaborationInfoDto] → [CollaborationDataModel] */
fun CollaborationInfoDto.toRegistrationRecord(accountId: Long): CollaborationDataModel = CollaborationDataModel(
    accountId = accountId,
    uid = this.uid,
    analysisStatus = this.analysisStatus,
    collaborationType = this.type,
    collaborationId = this.collaborationId,
    registrationStatus = this.registrationStatus,
    startDate = this.startDate,
    startTime = this.startTime,
    url = this.url,
    icon = this.icon,
)

/** [MessageFolder] → [FolderDto] */
fun MessageFolder.toImageRecord(accountId: Long): FolderDto = FolderDto(
    accountId = accountId,
    folderId = this.folderId,
    name = this.folderName,
    unread = this.unread,
    total = this.total,
    isSystem = this.isSystem,
)

/** [GetMessageApiCommonResponse] → アイコン画像 URL リスト */
fun GetMessageApiCommonResponse.toIconUrls(): List<IconImageDto> {
    // Without a company base URL, there are no icon rows.
    val companyBase = this.headers.inboxServices?.compSiu ?: return emptyList()

    // Two icon file names are appended to the same base URL, so every message with a company base
    // adds two icon rows.
    return listOf(
        IconImageDto(companyBase + "icon32.png"),
        IconImageDto(companyBase + "icon528.png"),
    )
}

/** [MessageDetailApiCommonResponseMessage] → アイコン画像 URL リスト */
fun MessageDetailApiCommonResponseMessage.toIconUrlsFromMessage(): List<IconImageDto> {
    // Same as toIconUrls, read from the detail header instead of the list headers.
    val companyBase = this.header.inboxServices?.compSiu ?: return emptyList()

    // Same two file names, so list and detail responses store the same icon URLs for a given base.
    return listOf(
        IconImageDto(companyBase + "icon32.png"),
        IconImageDto(companyBase + "icon528.png"),
    )
}

/** [MessageDetailApiCommonResponseMessage] → [InboxServicesDto] 組織系フィールド変換 */
fun MessageDetailApiCommonResponseMessage.toOrganizationFields(
    accountId: Long,
    newUid: String,
    folderId: String,
): List<InboxServicesDto> = buildList {
    // Each non-null service field adds one row keyed by its ServiceInfoKey, so a message gives
    // zero to five rows.
    this@toOrganizationFields.header.inboxServices?.company
        ?.let { add(InboxServicesDto(accountId, folderId, newUid, ServiceInfoKey.COMPANY_NAME.serviceName, it)) }
    // The company icon row stores the base URL with the larger icon file name appended, not the
    // bare base.
    this@toOrganizationFields.header.inboxServices?.compSiu
        ?.let { add(InboxServicesDto(accountId, folderId, newUid, ServiceInfoKey.COMPANY_ICON_URL.serviceName, it + "icon528.png")) }
    this@toOrganizationFields.header.inboxServices?.organization
        ?.let { add(InboxServicesDto(accountId, folderId, newUid, ServiceInfoKey.ORGANIZATION_NAME.serviceName, it)) }
    this@toOrganizationFields.header.inboxServices?.siu
        ?.let { add(InboxServicesDto(accountId, folderId, newUid, ServiceInfoKey.ICON_URL.serviceName, it)) }
    this@toOrganizationFields.header.inboxServices?.surl
        ?.let { add(InboxServicesDto(accountId, folderId, newUid, ServiceInfoKey.ORGANIZATION_SITE_URL.serviceName, it)) }
}

/** [GetMessageApiCommonResponse] → [InboxServicesDto] スレッド版組織系フィールド変換 */
fun GetMessageApiCommonResponse.toOrganizationFieldsFromThread(
    accountId: Long,
    extractUid: String,
    folderId: String,
): List<InboxServicesDto> = buildList {
    // Same five optional rows as toOrganizationFields, read from the list-response headers.
    this@toOrganizationFieldsFromThread.headers.inboxServices?.company
        ?.let { add(InboxServicesDto(accountId, folderId, extractUid, ServiceInfoKey.COMPANY_NAME.serviceName, it)) }
    // Appends the same larger icon file name as the detail version.
    this@toOrganizationFieldsFromThread.headers.inboxServices?.compSiu
        ?.let { add(InboxServicesDto(accountId, folderId, extractUid, ServiceInfoKey.COMPANY_ICON_URL.serviceName, it + "icon528.png")) }
    this@toOrganizationFieldsFromThread.headers.inboxServices?.organization
        ?.let { add(InboxServicesDto(accountId, folderId, extractUid, ServiceInfoKey.ORGANIZATION_NAME.serviceName, it)) }
    this@toOrganizationFieldsFromThread.headers.inboxServices?.siu
        ?.let { add(InboxServicesDto(accountId, folderId, extractUid, ServiceInfoKey.ICON_URL.serviceName, it)) }
    this@toOrganizationFieldsFromThread.headers.inboxServices?.surl
        ?.let { add(InboxServicesDto(accountId, folderId, extractUid, ServiceInfoKey.ORGANIZATION_SITE_URL.serviceName, it)) }
}

/** [GetMessageApiCommonResponse] → [MessageFlagInfoDto] フラグ情報変換 */
fun GetMessageApiCommonResponse.toFlagRecord(
    accountId: Long,
    folderId: String,
    extractUid: String,
): MessageFlagInfoDto = MessageFlagInfoDto(
    accountId = accountId,
    uid = extractUid,
    folderId = folderId,
    isReplied = this.flags.answered ?: false,
    isFlagged = this.flags.flagged ?: false,
    isRead = this.flags.read ?: false,
    isForwarded = this.flags.forwarded ?: false,
    hasAttachment = this.hasAttachment,
    isPhishing = false,
    isNotPhishing = false,
)

/** [MessageDetailApiCommonResponseMessage] → [MessageFlagInfoDto] フラグ情報変換 */
fun MessageDetailApiCommonResponseMessage.toFlagRecordFromMessage(
    accountId: Long,
    folderId: String,
    newUid: String,
): MessageFlagInfoDto = MessageFlagInfoDto(
    accountId = accountId,
    uid = newUid,
    folderId = folderId,
    isReplied = this.flags?.isReplied ?: false,
    isFlagged = this.flags?.isFlagged ?: false,
    isRead = this.flags?.isRead ?: false,
    isForwarded = this.flags?.isForwarded ?: false,
    hasAttachment = this.flags?.hasAttachment ?: false,
    isPhishing = false,
    isNotPhishing = false,
)

/** [GetMessageApiCommonResponse] → [MessageInfoDto] メッセージ情報変換 */
fun GetMessageApiCommonResponse.toSizeRecord(
    accountId: Long,
    folderId: String,
    extractUid: String,
): MessageInfoDto = MessageInfoDto(
    accountId = accountId,
    uid = extractUid,
    folderId = folderId,
    parentUid = null,
    mid = this.id,
    messageId = this.headers.messageId,
    receivedDate = this.headers.internalDate.toLong(),
    sentDate = 0L,
    subject = this.headers.subject,
    inReplyTo = this.headers.inReplyTo,
    reference = this.headers.references,
)

/** [MessageDetailApiCommonResponseMessage] → [MessageInfoDto] メッセージ情報変換 */
fun MessageDetailApiCommonResponseMessage.toSizeRecordFromMessage(
    accountId: Long,
    folderId: String,
    newUid: String,
): MessageInfoDto = MessageInfoDto(
    accountId = accountId,
    uid = newUid,
    folderId = folderId,
    parentUid = this.parentUid,
    mid = this.mid,
    messageId = this.header.messageId,
    receivedDate = this.header.receivedDate?.toLong(),
    sentDate = this.header.sentDate.toLong(),
    subject = this.header.subject,
    inReplyTo = this.header.inReplyTo,
    reference = this.header.references,
)

/** [GetMessageApiCommonResponse] → [MessageListDto] 一覧情報変換 */
fun GetMessageApiCommonResponse.toReadStatus(
    accountId: Long,
    folderId: String,
    extractUid: String,
): MessageListDto = MessageListDto(
    accountId = accountId,
    folderId = folderId,
    uid = extractUid,
    sort = 0,
    deleted = this.flags.deleted ?: false,
)

/** [GetMessageApiCommonResponse] → [MessageSubInfoDto] 付加情報変換 */
fun GetMessageApiCommonResponse.toSummaryRecord(
    accountId: Long,
    extractUid: String,
): MessageSubInfoDto = MessageSubInfoDto(
    accountId,
    extractUid,
    this.headers.xApparentlyTo,
    null,
    null,
    null,
    null,
    null,
    if (this.headers.to.isNotEmpty()) this.headers.to[0].email else null,
    null,
    null,
    this.spfStatus,
    this.spfIp,
    this.spfEnvelopeFromDomain,
    this.dmarcStatus,
    this.dkimStatus,
    this.dkimDomains?.joinToString(separator = ","),
    this.headers.spoofing,
)

/** [MessageDetailApiCommonResponseMessage] → [MessageSubInfoDto] 付加情報変換 */
fun MessageDetailApiCommonResponseMessage.toSummaryRecordFromMessage(
    accountId: Long,
    newUid: String,
): MessageSubInfoDto = MessageSubInfoDto(
    accountId,
    newUid,
    this.header.xApparentlyTo,
    this.header.dkimName,
    if (this.header.domainKey == true) 1 else 0,
    this.header.domainKeyName,
    this.header.dkAuthStat,
    this.header.externalPopServer,
    if (this.header.to.isNotEmpty()) this.header.to[0].email else null,
    this.composeSessionId,
    if (this.hasBlockedImages == true) 1 else 0,
    this.header.spfStatus,
    this.header.spfIp,
    this.header.spfEnvelopeFromDomain,
    this.header.dmarcStatus,
    this.header.dKimStatus,
    this.header.dKimDomains?.joinToString(separator = ","),
    this.header.spoofing,
)

/** [MessageDetailApiCommonResponsePart] → [PartDto] */
fun MessageDetailApiCommonResponsePart.toPartRecord(
    accountId: Long,
    folderId: String,
    newUid: String,
): PartDto = PartDto(
    accountId = accountId,
    uid = newUid,
    folderId = folderId,
    partId = this.partId!!,
    type = this.type!!,
    subType = this.subtype!!,
    text = this.text,
    contentId = this.contentId,
    disposition = this.disposition,
    fileName = this.filename,
    size = this.size,
    accountType = 1,
    thumbnailUrl = this.thumbnailUrl,
    downloadUrl = this.downloadUrl,
    fileData = null,
    encoding = this.transferEncoding?.encoding,
    isMain = null,
    path = null,
    isTruncated = this.isTruncated ?: false,
)

/**
 * [ApiResult.Success]<[GetMessageApiResponseModel]> → [GetMessageListResponseDtos]
 */
fun ApiResult.Success<GetMessageApiResponseModel>.toBrowsingResponse(
    account: AccountModel,
    requestFolderId: String?,
    telreBexStatusItem: TelreBexStatusItem?,
): GetMessageListResponseDtos {
    // A response without a folder list or a message list throws IllegalArgumentException. The
    // loader then has recorded the totals but saves nothing.
    val accountId = account.accountId.value
    val folders = (this.body.folderResponses ?: throw IllegalArgumentException(""))
        .map { folder -> folder.toMailEntity(accountId) }
    // Built from the same folder list in the same order, so element i of this list holds the
    // category folders of folder i.
    val assortmentFolders = (this.body.folderResponses ?: throw IllegalArgumentException(""))
        .map { it.id to it.assortments }
        .map { (folderId, assortments) ->
            assortments.map { assortment ->
                assortment.toFolderEntity(accountId, folderId)
            }
        }

    // mid を uid に変換できない場合は mid をそのまま使う
    val toUid: (String) -> String = { MailUidHelper.normalizeUid(it, account.isMailAddressBased) ?: it }

    // Every message-scoped row (list, info, flags, services, addresses) gets its folder from
    // resolveBaseFolderId, so one message is stored under one folder in every table. Sub info
    // carries no folder.
    val readStatuses = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toReadStatus(
            accountId,
            resolveBaseFolderId(requestFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val sizeRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toSizeRecord(
            accountId,
            resolveBaseFolderId(requestFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val flagRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toFlagRecord(
            accountId,
            resolveBaseFolderId(requestFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val summaryRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toSummaryRecord(accountId, toUid(message.id))
    }
    val organizationFields = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        val folderId = resolveBaseFolderId(
            requestFolderId,
            message.folder.id,
            telreBexStatusItem,
            message.assortmentCategories,
        )
        message.toOrganizationFieldsFromThread(accountId, toUid(message.id), folderId)
    }
    // A null message list gives no icons here, rather than the exception the other lists throw.
    val iconUrls = this.body.getMessageApiCommonResponse?.map { it.toIconUrls() }?.flatten() ?: emptyList()
    val addresses = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).flatMap { message ->
        message.toAddressList(
            accountId,
            resolveBaseFolderId(requestFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    // Categories are only collected while discovery is allowed. They are keyed by the normalized
    // uid, so they match the other rows of the message.
    val categories = if (telreBexStatusItem?.isAllowedForDiscovery() == true) {
        this.body.getMessageApiCommonResponse?.mapNotNull { it.toCategoryEntity(accountId, toUid(it.id)) } ?: emptyList()
    } else {
        emptyList()
    }
    // Messages without collaborations are skipped. Each remaining message adds its list, which can
    // itself be empty.
    val collaborationInfoList = this.body.getMessageApiCommonResponse?.mapNotNull { message ->
        message.collaborations?.toRegistrationEntities(accountId, message.id)
    } ?: emptyList()

    // folders and assortmentFolders are paired in the same order as the response folders.
    return GetMessageListResponseDtos(
        FolderApiResponseDtoItems(folders, assortmentFolders),
        GetMessageListApiResponseDtoItems(
            readStatuses,
            sizeRecords,
            flagRecords,
            summaryRecords,
            organizationFields,
            iconUrls,
            addresses,
            categories,
            collaborationInfoList,
        ),
    )
}

/**
 * [ApiResult.Success]<[PushedMessageDetailApiResponseModel]> → [GetPushedMessageDetailResponseDtos]
 */
fun ApiResult.Success<PushedMessageDetailApiResponseModel>.toDetailedResponse(
    account: AccountModel,
    baseFolderId: String,
    telreBexStatusItem: TelreBexStatusItem?,
): GetPushedMessageDetailResponseDtos {
    // mid を uid に変換できない場合は mid をそのまま使う
    val toUid: (String) -> String = { MailUidHelper.normalizeUid(it, account.isMailAddressBased) ?: it }
    // The folder and list parts mirror toBrowsingResponse. Here the requested folder is the base
    // folder, which is also the folder checked for a dummy id.
    val accountId = account.accountId.value
    val folders = (this.body.folderResponses ?: throw IllegalArgumentException(""))
        .map { folder -> folder.toMailEntity(accountId) }
    val assortmentFolders = (this.body.folderResponses ?: throw IllegalArgumentException(""))
        .map { it.id to it.assortments }
        .map { (folderId, assortments) ->
            assortments.map { assortment ->
                assortment.toFolderEntity(accountId, folderId)
            }
        }

    // The dummy-folder check uses baseFolderId, but a message not re-filed keeps its own folder id
    // from the response.
    val readStatuses = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toReadStatus(
            accountId,
            resolveBaseFolderId(baseFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val sizeRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toSizeRecord(
            accountId,
            resolveBaseFolderId(baseFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val flagRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toFlagRecord(
            accountId,
            resolveBaseFolderId(baseFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    val summaryRecords = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        message.toSummaryRecord(accountId, toUid(message.id))
    }
    val organizationFields = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).map { message ->
        val folderId = resolveBaseFolderId(
            baseFolderId,
            message.folder.id,
            telreBexStatusItem,
            message.assortmentCategories,
        )
        message.toOrganizationFieldsFromThread(accountId, toUid(message.id), folderId)
    }
    // A null message list gives no icons here, rather than an exception.
    val iconUrls = this.body.getMessageApiCommonResponse?.map { it.toIconUrls() }?.flatten() ?: emptyList()
    val addresses = (this.body.getMessageApiCommonResponse ?: throw IllegalArgumentException("")).flatMap { message ->
        message.toAddressList(
            accountId,
            resolveBaseFolderId(baseFolderId, message.folder.id, telreBexStatusItem, message.assortmentCategories),
            toUid(message.id),
        )
    }
    // Categories come from the list part of the response and are reused below for the details,
    // when discovery is allowed.
    val categories = if (telreBexStatusItem?.isAllowedForDiscovery() == true) {
        this.body.getMessageApiCommonResponse?.mapNotNull { it.toCategoryEntity(accountId, toUid(it.id)) } ?: emptyList()
    } else {
        emptyList()
    }
    val collaborationInfoList = this.body.getMessageApiCommonResponse?.mapNotNull { message ->
        message.collaborations?.toRegistrationEntities(accountId, message.id)
    } ?: emptyList()

    // スレッド内のメッセージを平坦化して詳細 DTO に変換する
    val details = this.body.message
        ?.map { listOf(it) + flattenMessages(it) }
        ?.flatten()
        ?.map { detail ->
            val uid = toUid(detail.mid)
            // The detail's categories are taken from the list part of the same response by
            // matching uid. A detail with no list entry has none and stays in baseFolderId.
            val detailCategories = categories.filter { it.uid == uid }.map { it.category }
            // baseFolderId is both the requested folder and the fallback. Example: with discovery
            // allowed, a dummy baseFolderId and a MAIN category, the detail is filed under the
            // MAIN folder; otherwise under baseFolderId.
            val folderId = resolveBaseFolderId(baseFolderId, baseFolderId, telreBexStatusItem, detailCategories)
            val sizeRecord = detail.toSizeRecordFromMessage(accountId, folderId, uid)
            val summaryRecord = detail.toSummaryRecordFromMessage(accountId, uid)
            val flagRecord = detail.toFlagRecordFromMessage(accountId, folderId, uid)
            val mailAddresses = detail.toMailAddresses(accountId, folderId, uid)
            val detailOrganizationFields = detail.toOrganizationFields(accountId, uid, folderId)
            val detailIconUrls = detail.toIconUrlsFromMessage()
            // Every part and every detail row of the message shares the folder resolved above, so
            // parts are deleted and read by that folder.
            val parts = detail.parts.map { it.toPartRecord(accountId, folderId, uid) }
            // The first list category with this uid is reused as the detail's category row.
            val category = if (telreBexStatusItem?.isAllowedForDiscovery() == true) {
                categories.firstOrNull { it.uid == uid }
            } else {
                null
            }
            val detailCollaborationInfoList =
                detail.collaborations?.toRegistrationEntities(account.accountId.value, uid) ?: emptyList()
            MessageDetailApiResponseDtoItems(
                uid,
                sizeRecord,
                summaryRecord,
                flagRecord,
                detailOrganizationFields,
                detailIconUrls,
                parts,
                mailAddresses,
                category,
                detailCollaborationInfoList,
            )
        } ?: emptyList()

    // The list part and the detail part of one response are stored separately. The loader writes
    // the detail part last.
    return GetPushedMessageDetailResponseDtos(
        FolderApiResponseDtoItems(folders, assortmentFolders),
        GetMessageListApiResponseDtoItems(
            readStatuses,
            sizeRecords,
            flagRecords,
            summaryRecords,
            organizationFields,
            iconUrls,
            addresses,
            categories,
            collaborationInfoList,
        ),
        details,
    )
}

/**
 * [ApiResult.Success]<[MessageDetailApiResponseModel]> → [GetMessageDetailResponseDtos]
 * 仕分けカテゴリは [AssortmentMessageDao] から取得する。
 */
suspend fun ApiResult.Success<MessageDetailApiResponseModel>.toResponseDtos(
    account: AccountModel,
    requestFolderId: String,
    telreBexStatusItem: TelreBexStatusItem?,
    assortmentMessageDao: AssortmentMessageDao,
): GetMessageDetailResponseDtos {
    // The response's folder is converted here, and every detail is also stored under the requested
    // folder unless it is re-filed.
    val accountId = account.accountId.value
    val folder = this.body.folder.toImageRecord(accountId)

    // Each top message is followed by what flattenMessages returns for it, so nested messages
    // become separate detail rows.
    val details = this.body.message
        .map { listOf(it) + flattenMessages(it) }
        .flatten()
        .map { detail ->
            val uid = MailUidHelper.normalizeUid(detail.mid, account.isMailAddressBased)
                ?: throw Exception("newUid is null")
            // The category comes from the store, not the response, with one query per message. A
            // message never stored with a category keeps requestFolderId.
            val assortments = assortmentMessageDao.observeByUids(accountId, uid).first().orEmpty()
            // The requested folder is both the folder checked for a dummy id and the fallback, as
            // in the pushed-detail path.
            val folderId = resolveBaseFolderId(
                requestFolderId,
                requestFolderId,
                telreBexStatusItem,
                assortments.map { it.category },
            )
            val sizeRecord = detail.toSizeRecordFromMessage(accountId, folderId, uid)
            val summaryRecord = detail.toSummaryRecordFromMessage(accountId, uid)
            val flagRecord = detail.toFlagRecordFromMessage(accountId, folderId, uid)
            val mailAddresses = detail.toMailAddresses(accountId, folderId, uid)
            val organizationFields = detail.toOrganizationFields(accountId, uid, folderId)
            val iconUrls = detail.toIconUrlsFromMessage()
            val parts = detail.parts.map { it.toPartRecord(accountId, folderId, uid) }
            // With discovery allowed, the first stored category row is saved again with the
            // detail. Otherwise the detail has no category, and loadMessageStatuses still deletes
            // the stored one.
            val category = if (telreBexStatusItem?.isAllowedForDiscovery() == true) {
                assortments.getOrNull(0)
            } else {
                null
            }
            val collaborationInfoList = detail.collaborations?.toRegistrationEntities(accountId, uid) ?: emptyList()
            MessageDetailApiResponseDtoItems(
                uid,
                sizeRecord,
                summaryRecord,
                flagRecord,
                organizationFields,
                iconUrls,
                parts,
                mailAddresses,
                category,
                collaborationInfoList,
            )
        }

    // Only the details are stored by the caller. The folder travels with them, but nothing shown
    // writes it.
    return GetMessageDetailResponseDtos(folder, details)
}
