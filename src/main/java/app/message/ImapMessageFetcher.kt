/*
 * Lists one page of messages from an IMAP folder for an account, selected by filter, keyword and
 * an offset given either as a position or as a message UID. It finds the folder whose uidValidity
 * matches fid, asks the server for the matching UIDs, and then picks which UIDs to show. It takes
 * all of them when they fit in one page, a slice in server order for an already loaded folder with
 * no keyword, or otherwise a slice sorted by internal date, newest first, built from UID/date
 * pairs cached in MessageUidDateDao and topped up from the server. getMessages then loads those
 * messages and restores the chosen order. A Failure, Loading or Empty result from any API call
 * ends the call early with an error result, and every success reports the server UID count as
 * totalMatches.
 */
package app.message

import account.AccountModel
import app.api.ApiResult
import app.appeal.FolderApiCommonResponse
import app.brand.BrandIconInformation
import app.emoji2.ImapSession
import app.emoji2.collectUids
import app.emoji2.toMailboxes
import app.emoji2.toMessages
import app.emoji2.toUidDates
import app.folder.MailFilter
import app.imap.folders.ImapFoldersApi
import app.mail.messagedetail.toErrorResult
import app.mail.messagedetail.toFolderEntities
import app.mail.messagedetail.toMailFolder
import app.mail.messagedetail.toUnknownErrorResult
import app.mail.model.UidAndDate
import app.mail.store.MessageUidDateDao
import app.prefs.AppPrefs
import app.repository.BrandIconRepository
import app.repository.FolderStateRepository
import http.body.ConnectionPool
import imap3.MessageFetchApi
import mail.detail.GetMessageApiCommonResponse
import mail.detail.GetMessageApiResponseModel

class ImapMessageFetcher(
    private val getMessageApi: MessageFetchApi,
    private val imapFoldersApi: ImapFoldersApi,
    private val uidAndDateDao: MessageUidDateDao,
    private val imapUidAndDateSyncRepository: FolderStateRepository,
    private val brandIconInformationRepository: BrandIconRepository,
    private val userAccountConfigResolver: (AccountModel) -> AppPrefs,
    private val connectionPoolResolver: (AccountModel) -> ConnectionPool<ImapSession>,
) : GetMessageService {


    /**
     * Orders fetched messages by the position of their UID in the map; a message whose uid is null
     * or missing from the map gets a null index, which compareValues places before every indexed
     * message.
     */
    class MessageOrderComparator(private val map: Map<Long, Int>) :
        Comparator<GetMessageApiCommonResponse> {
        override fun compare(
            o1: GetMessageApiCommonResponse,
            o2: GetMessageApiCommonResponse,
        ): Int {
            val leftIndex = o1.uid?.let { uid ->
                map[uid.toLong()]
            }
            val rightIndex = o2.uid?.let { uid ->
                map[uid.toLong()]
            }
            return compareValues(leftIndex, rightIndex)
        }
    }

    /**
     * Puts newer dates first by passing the arguments to compareValues in swapped order.
     */
    class DescendingSortComparator : Comparator<UidAndDate> {
        override fun compare(p1: UidAndDate, p2: UidAndDate): Int =
            compareValues(p2.date, p1.date)
    }

    /**
     * Falls back to the higher UID first when the wrapped comparator calls two pairs equal, so
     * entries sharing a date keep a fixed order; two pairs with the same date and UIDs 7 and 9
     * sort as 9, 7.
     */
    class TieBreakComparator(private val comparator: Comparator<UidAndDate>) :
        Comparator<UidAndDate> {
        override fun compare(p1: UidAndDate, p2: UidAndDate): Int {
            val result = comparator.compare(p1, p2)
            return if (result == 0) {
                compareValues(p2.uid, p1.uid)
            } else {
                result
            }
        }
    }

    companion object {
        private const val MAX_FETCH_SIZE = 100
        /**
         * Up to 1,999 uncached UIDs go out in a single internal-date request; from 2,000 on they
         * are split into chunks of BATCH_SIZE, so 2,500 UIDs become requests of 1,000, 1,000 and
         * 500.
         */
        private const val BATCH_THRESHOLD = 2_000
        private const val BATCH_SIZE = 1_000
    }

    override suspend fun get(
        account: AccountModel,
        mailboxId: String?,
        fid: String?,
        count: Int,
        filter: MailFilter,
        keyword: String?,
        offsetMid: String?,
        offsetPosition: Int,
    ): ApiResult<GetMessageApiResponseModel> {
        // A missing fid is thrown as an exception rather than returned as a Failure result.
        if (fid == null) {
            throw IllegalArgumentException("fid is required.")
        }

        val pool = connectionPoolResolver(account)
        val folderResult = imapFoldersApi.getFolders(pool).let {
            when (it) {
                is ApiResult.Failure -> return it.toErrorResult()
                is ApiResult.Loading, is ApiResult.Empty -> return it.toUnknownErrorResult()
                is ApiResult.Success -> it
            }
        }
        val folders = folderResult.body.data.toMailboxes()
        // fid is matched against the folder's uidValidity as text, so a folder whose uidValidity
        // differs from fid is reported as not found.
        val targetFolder = folders.find { it.uidValidity.toString() == fid }
            ?: return ApiResult.Failure("", "Folder not found.")
        val folderName = targetFolder.rawName ?: return ApiResult.Failure("", "Folder not found.")

        val serverUidsResult = getMessageApi.getUids(
            imapSessionPool = pool,
            folderName = folderName,
            filter = filter,
            keyWord = keyword,
        ).let {
            when (it) {
                is ApiResult.Failure -> return it.toErrorResult()
                is ApiResult.Loading, is ApiResult.Empty -> return it.toUnknownErrorResult()
                is ApiResult.Success -> it
            }
        }
        // The membership test further down uses binarySearch, which gives correct answers only if
        // this list is in ascending UID order.
        val serverUids = serverUidsResult.body.data.collectUids().toList()

        val iconInfo = brandIconInformationRepository.getBrandIconInformation()
        // When every match fits in one page and no offset is given, the server UIDs are used as
        // they come, with no date lookup and no cache work.
        val targetMessages = if (serverUids.size <= count && offsetPosition == 0 && offsetMid == null) {
            serverUids
        } else {
            // Only a null or empty keyword can take the loaded-folder shortcut; any real search
            // falls through to the date-sorted path.
            if (keyword.isNullOrEmpty()) {
                if (imapUidAndDateSyncRepository.isFolderLoaded(
                        account.accountId.value,
                        fid
                    )
                ) {
                    // For an already loaded folder with no keyword, this returns one page of
                    // server UIDs in server order, with the full server match count.
                    val loadedOffset = offsetMid?.toLongOrNull()?.let { uid ->
                        serverUids.indexOf(uid).takeIf { it >= 0 }
                    } ?: offsetPosition
                    // loadedOffset is the index of the UID in offsetMid when it parses and is on
                    // the server, so the page starts at that UID inclusive; otherwise it is
                    // offsetPosition. With UIDs [10, 11, 12, 13], offsetMid "12" and count 2, the
                    // page is [12, 13].
                    val page = serverUids.drop(loadedOffset).take(count)
                    if (page.isEmpty()) {
                        return ApiResult.Success(
                            GetMessageApiResponseModel(
                                folderResponses = folders,
                                totalMatches = serverUids.size,
                                getMessageApiCommonResponse = emptyList()
                            )
                        )
                    }
                    return getMessages(
                        account = account,
                        pool = pool,
                        folder = targetFolder,
                        folderName = folderName,
                        targetUids = page,
                        totalMatches = serverUids.size,
                        folders = folders,
                        iconInfo = iconInfo
                    )
                }
            }
            // Splits this folder's cached UID/date pairs into those the server still returns for
            // this query (cached) and those it does not (stale).
            val local = uidAndDateDao.getFolderMessages(accountId = account.accountId.value, folderId = fid)
            val cached = mutableListOf<UidAndDate>()
            val stale = mutableListOf<UidAndDate>()
            local.forEach {
                if (serverUids.binarySearch(it.uid) >= 0) {
                    cached.add(it)
                } else {
                    stale.add(it)
                }
            }

            // Runs only for filter ALL with a null keyword, so an empty-string keyword does not
            // trigger it even though it passed the shortcut check above.
            if (filter == MailFilter.ALL && keyword == null && stale.isNotEmpty()) {
                uidAndDateDao.replaceUidAndDates(
                    stale.toFolderEntities(accountId = account.accountId.value, folderId = fid)
                )
            }

            // With any offset set, no dates are fetched, so later pages are built only from pairs
            // already in the cache.
            val uidsInfo = if (offsetPosition > 0 || offsetMid != null) {
                emptyList()
            } else {
                // Internal dates are fetched only for UIDs that are not cached yet
                val allUids = (serverUids - cached.map { it.uid })
                // An empty allUids list yields no batches, because chunked on an empty list
                // returns an empty list, so no request is sent.
                val batches = if (allUids.isNotEmpty() && allUids.size < BATCH_THRESHOLD) {
                    listOf(allUids)
                } else {
                    allUids.chunked(BATCH_SIZE)
                }
                val fetchedInfo = mutableListOf<UidAndDate>()
                batches.forEach { uids ->
                    val info = getMessageApi.getInternalDate(
                        imapSessionPool = pool,
                        folderName = folderName,
                        uids = uids
                    ).let {
                        // A failing batch returns at once, but pairs from earlier batches have
                        // already been inserted into the DAO by then.
                        when (it) {
                            is ApiResult.Failure -> return it.toErrorResult()
                            is ApiResult.Loading, is ApiResult.Empty -> return it.toUnknownErrorResult()
                            is ApiResult.Success -> it
                        }
                    }.let { it.body.data.toUidDates() }

                    uidAndDateDao.insertUidAndDates(info.toFolderEntities(account.accountId.value, fid))
                    fetchedInfo.addAll(info)
                }
                fetchedInfo
            }

            // Merges the freshly fetched and the cached pairs, newest date first, with ties broken
            // by the higher UID.
            val allUidAndDates = (uidsInfo + cached).sortedWith(TieBreakComparator(DescendingSortComparator()))
            val newestUid = allUidAndDates.firstOrNull()
            val config = userAccountConfigResolver(account)
            // Raises cyvaNoNewMailNewestMailDate to the newest date seen and never lowers it.
            if (newestUid != null && newestUid.date > config.cyvaNoNewMailNewestMailDate) {
                config.cyvaNoNewMailNewestMailDate = newestUid.date
            }

            val sortedUids = allUidAndDates.map { it.uid }
            // Uses the same offset rule as the loaded path, but indexes into the date-sorted list;
            // an offsetMid that is not numeric or not present falls back to offsetPosition.
            val offset = if (offsetMid != null) {
                offsetMid.toLongOrNull()?.let { uid ->
                    val position = sortedUids.indexOf(uid)
                    if (position >= 0) {
                        position
                    } else {
                        offsetPosition
                    }
                } ?: offsetPosition
            } else {
                offsetPosition
            }
            // The slice end is capped at the list size: with 5 UIDs, offset 3 and count 10 the
            // result is indices 3 and 4, and an offset at or past the end gives an empty page.
            if (sortedUids.size <= offset) {
                emptyList()
            } else {
                sortedUids.slice(offset until (sortedUids.size.coerceAtMost(count + offset)))
            }
        }

        // An empty selection skips the message fetch but still returns the folder list and the
        // server match count.
        if (targetMessages.isEmpty()) {
            return ApiResult.Success(
                GetMessageApiResponseModel(
                    folderResponses = folders,
                    totalMatches = serverUids.size,
                    getMessageApiCommonResponse = emptyList()
                )
            )
        }

        return getMessages(
            account = account,
            pool = pool,
            folder = targetFolder,
            folderName = folderName,
            targetUids = targetMessages,
            totalMatches = serverUids.size,
            folders = folders,
            iconInfo = iconInfo
        )
    }

    /**
     * Loads the messages for targetUids, converts them using this account's folder mapping and the
     * brand icon info, and returns them in the order of targetUids.
     */
    private suspend fun getMessages(
        account: AccountModel,
        pool: ConnectionPool<ImapSession>,
        folder: FolderApiCommonResponse,
        folderName: String,
        targetUids: List<Long>,
        totalMatches: Int,
        folders: List<FolderApiCommonResponse>,
        iconInfo: BrandIconInformation,
    ): ApiResult<GetMessageApiResponseModel> {
        val messages = getMessageApi.getMessages(pool, folderName = folderName, targetUids)
            .let {
                when (it) {
                    is ApiResult.Failure -> return it.toErrorResult()
                    is ApiResult.Loading, is ApiResult.Empty -> return it.toUnknownErrorResult()
                    is ApiResult.Success -> it
                }
            }
            .body.data
            .toMessages(folder.toMailFolder(account.accountId.value.toInt()), iconInfo)

        // Messages are returned in the order of targetUids
        val order = targetUids.withIndex().associate { indexedUid ->
            indexedUid.value to indexedUid.index
        }
        // Each UID maps to its index in targetUids, so with targetUids [42, 17] the message with
        // UID 42 sorts before the one with UID 17.
        val sorted = messages.sortedWith(MessageOrderComparator(order))

        return ApiResult.Success(
            GetMessageApiResponseModel(
                folderResponses = folders,
                totalMatches = totalMatches,
                getMessageApiCommonResponse = sorted
            )
        )
    }
}
