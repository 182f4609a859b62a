/*
 * Builds message-detail responses for an IMAP account by chaining several fetches over one
 * connection pool resolved for that account. Both entry points load the folder list first. They
 * then fetch the structures of the requested messages, fetch each leaf body part as raw bytes
 * (8-bit parts) or as text, and collect the bodies by UID into the response. The pushed variant
 * also fetches the folder's message list. When the server holds more than 100 UIDs, it merges them
 * with stored UID/date rows, fetches and stores missing internal dates, raises the newest date in
 * account prefs, and keeps the 100 newest. Any Failure, Loading or Empty step ends the call at
 * once with an error result, so no later request is made.
 */
package app.mail.messagedetail

import account.AccountModel
import app.api.ApiResult
import app.emoji2.ImapException.ImapFailureException
import app.emoji2.ImapSession
import app.emoji2.buildUidBodyPairs
import app.emoji2.collectUids
import app.emoji2.getMessageId
import app.emoji2.toBodyPart
import app.emoji2.toFolderStatuses
import app.emoji2.toMailboxes
import app.emoji2.toMessageDetails
import app.emoji2.toMessages
import app.emoji2.toUidDates
import app.imap.folders.ImapFoldersApi
import app.mail.model.UidAndDate
import app.mail.store.MessageUidDateDao
import app.folder.MailFilter
import app.mime.Encoding
import app.messagedetail.imap.ImapMessageDetailApi
import app.prefs.AppPrefs
import app.repository.BrandIconRepository
import app.text.decodeFolderName
import http.body.ConnectionPool
import imap3.MessageFetchApi
import mail.detail.MessageDetailApiResponseModel
import mail.detail.PushedMessageDetailApiResponseModel

/**
 * The pool and prefs are resolved from the account on each call rather than held, so every method
 * works against the account it is given.
 */
class ImapMessageDetailApiService(
    private val imapFoldersApi: app.imap.folders.ImapFoldersApi,
    private val getMessageApi: MessageFetchApi,
    private val imapMessageDetailApi: ImapMessageDetailApi,
    private val uidAndDateDao: MessageUidDateDao,
    private val brandIconInformationRepository: BrandIconRepository,
    private val userAccountConfigResolver: (AccountModel) -> AppPrefs,
    private val connectionPoolResolver: (AccountModel) -> ConnectionPool<ImapSession>,
) : MessageDetailApi {
    /**
     * Returns folders, a message list for the folder, and details for uidList. folderId is matched
     * against each mailbox's uidValidity and used as the DB folder key, while rawFolderName is
     * what the IMAP requests use.
     */
    override suspend fun postByPushed(
        account: AccountModel,
        mailboxId: String?,
        folderId: String?,
        oldFolderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        blockImageSetting: String?,
    ): ApiResult<PushedMessageDetailApiResponseModel> {
        // A null folder name or id fails with an empty code before any pool or network work happens.
        if (rawFolderName == null || folderId == null) {
            return ApiResult.Failure("", "rawFolderName and folderId are required.")
        }
        requireNotNull(folderId)
        // Fetched once and reused both for the message list and for the detail mapping.
        val brandIconInformation = brandIconInformationRepository.getBrandIconInformation()
        val pool = connectionPoolResolver(account)

        // フォルダ一覧を取得しておく（あとでユニークIDでフィルタするのに必要）
        val foldersApiResult = imapFoldersApi.getFolders(pool)
        // The mailbox list is kept for the response and for the uidValidity lookup below; a
        // non-success result returns before any UID request is made.
        val folders = when (foldersApiResult) {
            is ApiResult.Success -> foldersApiResult.body.data.toMailboxes()
            is ApiResult.Failure -> return foldersApiResult.toErrorResult()
            is ApiResult.Loading, is ApiResult.Empty -> return foldersApiResult.toUnknownErrorResult()
        }

        // メールのUIDを取得
        val getUidsApiResult = getMessageApi.getUids(
            pool,
            rawFolderName,
            MailFilter.ALL,
        )
        // Sorted ascending so binarySearch in the over-100 branch can test membership; declared
        // var because that branch replaces the list.
        var uids = when (getUidsApiResult) {
            is ApiResult.Failure -> return getUidsApiResult.toErrorResult()
            is ApiResult.Success -> getUidsApiResult.body.data.collectUids().sorted()
            is ApiResult.Loading, is ApiResult.Empty -> return getUidsApiResult.toUnknownErrorResult()
        }

        // メールが100件以上の場合は新しい100件しか取得しないのだが、新着メールが100件以上の場合もある。
        // その場合、DBにあるUIDとその日付も合わせてソート取得するように対抗する。
        if (uids.size > 100) {
            // Stored rows for this account and folder are split: the first list holds rows whose
            // UID is still on the server, the second holds the rest. binarySearch returns a
            // negative index when the UID is absent.
            val (uidAndDatesInImap, uidAndDatesNotInImap) = uidAndDateDao.getFolderMessages(
                account.accountId.value,
                folderId,
            )
                .partition { uid: UidAndDate ->
                    uids.binarySearch(uid.uid) >= 0 // UIDの順番にソートされている前提で、IMAPに存在するかどうかで分ける
                }

            // List minus drops every UID that already has a stored date, leaving those whose date
            // must come from the server; e.g. 150 server UIDs with 120 stored and present leaves
            // 30.
            val uidsNotInDb = uids - uidAndDatesInImap.map { it.uid }

            // DBにないUIDの日付をIMAPから取得
            val uidGroups = if (uidsNotInDb.isEmpty() || uidsNotInDb.size >= 2000) {
                // Reached only for an empty list, which yields no chunks and so no date request,
                // or for 2000 or more UIDs split into groups of 1000: 2500 becomes 1000, 1000,
                // 500.
                uidsNotInDb.chunked(1000)
            } else {
                // Between 1 and 1999 missing UIDs go out in a single request, e.g. 1500 as one
                // group.
                listOf(uidsNotInDb)
            }

            // Collects server dates from every group, to be merged with the stored rows that are
            // still on the server.
            val fetchedUidAndDates = mutableListOf<UidAndDate>()

            if (uidAndDatesNotInImap.isNotEmpty()) {
                // Writes the rows whose UID was not found in the server list through
                // replaceUidAndDates, before any date request is made.
                uidAndDateDao.replaceUidAndDates(
                    uidAndDatesNotInImap.toFolderEntities(
                        account.accountId.value,
                        folderId,
                    ),
                )
            }

            for (uidGroup in uidGroups) {
                // One internal-date request per group; a failure in any group returns at once,
                // while dates from earlier groups stay inserted.
                val internalDateResult = getMessageApi.getInternalDate(
                    pool,
                    rawFolderName,
                    uidGroup,
                )
                val uidAndDate = when (internalDateResult) {
                    is ApiResult.Failure -> return internalDateResult.toErrorResult()
                    is ApiResult.Success -> internalDateResult.body.data.toUidDates()
                    is ApiResult.Loading, is ApiResult.Empty -> return internalDateResult.toUnknownErrorResult()
                }
                // Stored per group so later calls find these UIDs among the stored rows and skip
                // fetching them again.
                uidAndDateDao.insertUidAndDates(
                    uidAndDate.toFolderEntities(
                        account.accountId.value,
                        folderId,
                    ),
                ) // UIDと日付の組み合わせをDBに格納
                fetchedUidAndDates.addAll(uidAndDate)
            }

            // Orders newest date first, with equal dates falling back to ascending UID so the
            // order is fixed. Rows from uidAndDatesNotInImap are not part of this list.
            val newestUidAndDates = (fetchedUidAndDates + uidAndDatesInImap).sortedWith(
                FallbackIdComparator(DescendingIdComparator()),
            ) // ソート

            // 日付順でソートして、最新の日付を保存
            val userAccountConfig = userAccountConfigResolver(account)
            newestUidAndDates.firstOrNull()?.date?.let { date ->
                val lastAppNewMailReceivedAt = userAccountConfig.cyvaNoNewMailNewestMailDate
                // Only moves the stored newest date forward; an older or equal date leaves the
                // preference unchanged.
                if (date > lastAppNewMailReceivedAt) {
                    userAccountConfig.cyvaNoNewMailNewestMailDate = date
                }
            }

            // Keeps at most 100 UIDs in newest-first order, e.g. 130 merged rows give indices 0
            // until 100, and 40 rows keep all 40. Unlike the path with 100 or fewer, this list is
            // ordered by date, not ascending UID.
            uids = newestUidAndDates
                .map { it.uid }
                .slice(
                    0 until if (newestUidAndDates.count() < 100) newestUidAndDates.count() else 100,
                )
        }

        // UIDからメールの情報を取得
        val messagesApiResult = getMessageApi.getMessages(
            pool,
            rawFolderName,
            uids,
        )
        val messages = when (messagesApiResult) {
            is ApiResult.Failure -> return messagesApiResult.toErrorResult()
            is ApiResult.Success -> {
                // The mailbox is identified by its uidValidity rendered as a string and compared
                // with folderId.
                val mailbox = folders.find { it.uidValidity.toString() == folderId }
                if (mailbox != null) {
                    messagesApiResult.body.data.toMessages(
                        mailbox.toMailFolder(account.accountId.value.toInt()),
                        brandIconInformation,
                    )
                } else {
                    // With no matching mailbox the message list is null, yet the call can still
                    // succeed.
                    null
                }
            }
            is ApiResult.Loading, is ApiResult.Empty -> return messagesApiResult.toUnknownErrorResult()
        }

        // Details come from uidList, not from the UIDs above; entries that don't parse as Long are
        // dropped without error.
        val details = imapMessageDetailApi.getMessages(
            pool,
            rawFolderName,
            uidList.mapNotNull { it.toLongOrNull() },
        )

        val detailApiResult = when (details) {
            is ApiResult.Failure -> return details.toErrorResult()
            is ApiResult.Success -> details.body.data
            is ApiResult.Loading, is ApiResult.Empty -> return details.toUnknownErrorResult()
        }

        // Each triple holds a UID, the part to render and its leaf part paths. The returns inside
        // this inline map lambda exit postByPushed itself, so one failing part fails the whole
        // call. toMap keeps the last pair when a UID repeats.
        val contents = detailApiResult.buildUidBodyPairs().map {
            val (uid, part, leafPartPaths) = it

            // 8-bit parts are fetched as raw bytes; the first element of the returned pair is
            // checked for success, while the bytes come from the second.
            if (part.fields.encoding == Encoding.EightBit) {
                val stream = imapMessageDetailApi.getMessageTextAsByteArray(
                    pool,
                    rawFolderName,
                    uid,
                    leafPartPaths,
                )
                when (val body = stream.first) {
                    is ApiResult.Failure -> return body.toErrorResult()
                    is ApiResult.Success ->
                        Pair(
                            uid,
                            part.toBodyPart(
                                leafPartPaths,
                                stream.second,
                            ),
                        )
                    is ApiResult.Loading, is ApiResult.Empty -> return body.toUnknownErrorResult()
                }
            } else {
                // Other parts come back as a text response, and the string from getMessageId
                // becomes the body bytes. A null there makes this entry null, which filterNotNull
                // drops, so that UID gets no body.
                when (
                    val body = imapMessageDetailApi.getMessageText(
                        pool,
                        rawFolderName,
                        uid,
                        leafPartPaths,
                    )
                ) {
                    is ApiResult.Failure -> return body.toErrorResult()
                    is ApiResult.Success -> body.body.data.getMessageId()?.let { messageId ->
                        Pair(
                            uid,
                            part.toBodyPart(
                                leafPartPaths,
                                messageId.toByteArray(),
                            ),
                        )
                    }
                    is ApiResult.Loading, is ApiResult.Empty -> return body.toUnknownErrorResult()
                }
            }
        }.filterNotNull().toMap()

        // Folders and the possibly null message list are returned alongside the details.
        return ApiResult.Success(
            PushedMessageDetailApiResponseModel(
                folderResponses = folders,
                getMessageApiCommonResponse = messages,
                message = toMessageDetails(
                    detailApiResult,
                    details = contents,
                    brandIconInformation = brandIconInformation,
                ),
            ),
        )
    }

    /**
     * Returns one folder's status and details for uidList. Unlike postByPushed, it neither lists
     * the folder's messages nor touches the DB or prefs, and it can cap each body with truncateAt.
     */
    override suspend fun post(
        account: AccountModel,
        folderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        truncateAt: Int?,
        blockImageSetting: String?,
    ): ApiResult<MessageDetailApiResponseModel> {
        // Only rawFolderName is checked here; it drives both the folder lookup and every IMAP
        // request.
        if (rawFolderName == null) {
            return ApiResult.Failure("", "rawFolderName is required.")
        }
        val brandIconInformation = brandIconInformationRepository.getBrandIconInformation()
        val pool = connectionPoolResolver(account)

        // フォルダ一覧を取得しておく（あとでフォルダ名で探すのに必要）
        val folders = when (val folders = imapFoldersApi.getFolders(pool)) {
            is ApiResult.Failure -> return folders.toErrorResult()
            is ApiResult.Success -> toFolderStatuses(folders.body.data)
            is ApiResult.Loading, is ApiResult.Empty -> return folders.toUnknownErrorResult()
        }

        // The folder is matched by decoded name here, rather than by uidValidity as in
        // postByPushed.
        val decodedFolderName = rawFolderName.decodeFolderName()
        val folder = folders.find { it.folderName == decodedFolderName }

        // A missing folder fails with an ImapFailureException before any message is fetched.
        if (folder == null) {
            return ApiResult.Failure(
                "",
                "folder:$decodedFolderName is not found.",
                ImapFailureException("folder:$decodedFolderName is not found."),
            )
        }

        val details = imapMessageDetailApi.getMessages(
            pool,
            rawFolderName,
            uidList.mapNotNull { it.toLongOrNull() },
        )

        val detailApiResult = when (details) {
            is ApiResult.Failure -> return details.toErrorResult()
            is ApiResult.Success -> details.body.data
            is ApiResult.Loading, is ApiResult.Empty -> return details.toUnknownErrorResult()
        }

        val contents = detailApiResult.buildUidBodyPairs().map {
            val (uid, part, leafPartPaths) = it

            // Built for each part from truncateAt; LongRange is inclusive, so 500 gives 0..500,
            // which covers 501 positions. Null asks for the whole part.
            val partialRange: LongRange? = truncateAt?.let { LongRange(0, it.toLong()) }

            // Same split as in postByPushed, except that the range goes to both fetch calls and
            // truncateAt goes to toBodyPart.
            if (part.fields.encoding == Encoding.EightBit) {
                val stream = imapMessageDetailApi.getMessageTextAsByteArray(
                    pool,
                    rawFolderName,
                    uid,
                    leafPartPaths,
                    partialRange,
                )
                when (val body = stream.first) {
                    is ApiResult.Failure -> return body.toErrorResult()
                    is ApiResult.Success ->
                        Pair(
                            uid,
                            part.toBodyPart(
                                leafPartPaths,
                                stream.second,
                                truncateAt,
                            ),
                        )
                    is ApiResult.Loading, is ApiResult.Empty -> return body.toUnknownErrorResult()
                }
            } else {
                when (
                    val body =
                        imapMessageDetailApi.getMessageText(
                            pool,
                            rawFolderName,
                            uid,
                            leafPartPaths,
                            partialRange,
                        )
                ) {
                    is ApiResult.Failure -> return body.toErrorResult()
                    is ApiResult.Success -> body.body.data.getMessageId()?.let { messageId ->
                        Pair(
                            uid,
                            part.toBodyPart(
                                leafPartPaths,
                                messageId.toByteArray(),
                                truncateAt,
                            ),
                        )
                    }
                    is ApiResult.Loading, is ApiResult.Empty -> return body.toUnknownErrorResult()
                }
            }
        }
            .filterNotNull()
            .toMap()

        return ApiResult.Success(
            MessageDetailApiResponseModel(
                folder = folder,
                message = toMessageDetails(
                    detailApiResult,
                    details = contents,
                    brandIconInformation = brandIconInformation,
                ),
            ),
        )
    }

    /**
     * Applies the wrapped comparator and breaks its ties by ascending UID, so rows with equal
     * dates sort in a fixed order whatever the input order.
     */
    class FallbackIdComparator(private val comparator: Comparator<UidAndDate>) :
        Comparator<UidAndDate> {
        override fun compare(
            o1: UidAndDate,
            o2: UidAndDate,
        ): Int {
            val result = comparator.compare(o1, o2)
            return if (result == 0) {
                return compareValues(
                    o1.uid,
                    o2.uid,
                )
            } else {
                result
            }
        }
    }

    /**
     * Swaps the arguments to reverse the natural date order, so a later date compares as smaller
     * and sorts first.
     */
    class DescendingIdComparator : Comparator<UidAndDate> {
        override fun compare(
            o1: UidAndDate,
            o2: UidAndDate,
        ): Int {
            return compareValues(
                o2.date,
                o1.date,
            )
        }
    }
}
