/*
 * Fetches new mail for one account over IMAP and returns it with the full folder list. It lists
 * all mailboxes and keeps INBOX, IMPORTANT and USER folders whose UIDVALIDITY is not excluded. The
 * local map from UIDVALIDITY to UIDNEXT then skips unchanged folders or picks each folder's start
 * UID. Each folder gets a UID search and then a fetch of those messages, and the combined list is
 * filtered by date, deduplicated by messageId, sorted newest first and cut to the limit. Any
 * Failure, Loading or Empty result ends fetch at once and drops mail already collected.
 */
package app.mail.fetch

import account.AccountModel
import app.api.ApiResult
import app.appeal.FolderType
import app.emoji2.ImapSession
import app.emoji2.collectUids
import app.emoji2.toMailboxes
import app.emoji2.toMessageEntities
import app.imap.response.Response
import app.cyvano.CyvaNoNewMailApi
import app.notification.CyvaNoNewMailApiResponseModel
import http.body.ConnectionPool
import kotlin.math.max

/**
 * Every API call asks connectionPoolProvider for a pool again, so one fetch invokes it once for
 * the folder list and once or twice for each folder searched.
 */
class CyvaNoNewMailApiServiceImpl(
    private val fetchNewMailApi: CyvaNoNewMailApi,
    private val connectionPoolProvider: (AccountModel) -> ConnectionPool<ImapSession>
) : NewMailFetcher {

    override suspend fun fetch(
        account: AccountModel,
        localFoldersUidValidityAndNextMap: Map<Long, Long>,
        exclusionFoldersUidValidity: Set<Long>,
        newestMailDate: Long,
        messageCountLimit: Int
    ): ApiResult<CyvaNoNewMailApiResponseModel> {
        // 1. 全フォルダ取得
        val fetchFoldersResult = when (val fetchFolderResult = fetchNewMailApi.fetchNewMailDefault(
            connectionPoolProvider(account)
        )) {
            is ApiResult.Success -> fetchFolderResult.body.data.toMailboxes()
            is ApiResult.Failure -> return fetchFolderResult.toFailure()
            is ApiResult.Loading, is ApiResult.Empty -> return fetchFolderResult.toUnknownFailure()
        }

        // 2. 新着メール取得対象フォルダに絞り込み
        val filterFetchFolders = fetchFoldersResult
            .filter {
                // The inner it is a type name, and a folder passes if any of its types equals one
                // of the three enum names.
                it.types.any {
                    FolderType.INBOX.name == it || FolderType.IMPORTANT.name == it || FolderType.USER.name == it
                }
            }
            .filter { exclusionFoldersUidValidity.contains(it.uidValidity).not() }
            .sortedBy {
                // Only the first type sets the order: USER or other is 0, IMPORTANT is 1 and INBOX
                // is 2, so INBOX is fetched last. Because distinctBy keeps the first copy, a
                // message found both in a USER folder and in INBOX is reported from the USER
                // folder.
                when (it.types.firstOrNull()) {
                    FolderType.INBOX.name -> 2
                    FolderType.IMPORTANT.name -> 1
                    else -> 0
                }
            }

        // 3. フォルダ毎の取得開始UIDを決定
        val fetchNeedFolderUidPairs = filterFetchFolders.mapNotNull { folder ->
            // 3.1 ローカルのUID.Nextと同一なら取得不要
            val currentUidNext = localFoldersUidValidityAndNextMap[folder.uidValidity]
            // Example: a local value of 120 with a server value of 120 skips the folder, while a
            // local 100 with a server 120 searches from UID 100.
            if (currentUidNext == folder.uidNext) {
                null
            // 3.2 ローカルにUID.Nextがない場合は1を始点UIDにする
            } else if (currentUidNext == null) {
                // With no local entry for this UIDVALIDITY, the whole folder is searched, narrowed
                // only by newestMailDate.
                folder to 1L
            // 3.3 ローカルのUID.Nextを始点UIDにすることで新着メールのみ取得
            } else {
                folder to currentUidNext
            }
        }

        // 4. 各フォルダの新着メール取得
        val fetchFolderNotSortedMails = fetchNeedFolderUidPairs.flatMap { (folder, startUid) ->
            val rawName = folder.rawName
                ?: return ApiResult.Failure("", "FolderRawName is null.")
            // flatMap is inline, so each return in this lambda, including the null rawName case
            // above, leaves fetch itself.
            when(val result = fetchNewMailApi.fetchNewMail(
                connectionPoolProvider(account),
                rawName,
                newestMailDate,
                startUid
            )) {
                is ApiResult.Success -> {
                    // 4.1 uid list
                    val uids = result.body.data.collectUids()

                    if (uids.isEmpty()) {
                        emptyList()
                    } else {
                        val mailsResult = fetchNewMailApi.fetchNewMailByUids(
                            connectionPoolProvider(account),
                            rawName,
                            uids
                        )
                        when (mailsResult) {
                            is ApiResult.Success -> {
                                mailsResult.body.data.toMessageEntities(folder)
                            }
                            is ApiResult.Failure -> {
                                return mailsResult.toFailure()
                            }
                            is ApiResult.Loading, is ApiResult.Empty -> {
                                return mailsResult.toUnknownFailure()
                            }
                        }
                    }
                }
                is ApiResult.Failure -> {
                    return result.toFailure()
                }
                is ApiResult.Loading, is ApiResult.Empty -> {
                    return result.toUnknownFailure()
                }
            }
        }

        // 5. 送信日時でフィルタ
        val filterByBeforeMails = fetchFolderNotSortedMails.filter {
            // The test is inclusive, so a message dated exactly newestMailDate is kept.
            it.date >= newestMailDate
        }

        // 6. 重複メールの削除
        val filterByDuplicateMails = filterByBeforeMails.distinctBy { it.messageId }

        // 7. 日付の新しい順に並べて上限件数まで絞り込み
        val limitedMails = filterByDuplicateMails
            .sortedByDescending { it.date }
            .take(messageCountLimit)

        // After the descending sort the first message is the newest, so the returned date never
        // falls below the input. Example: an input of 1000 with a newest message at 1500 returns
        // 1500, and an empty list keeps 1000. A negative messageCountLimit makes take throw.
        // folderResponses holds every listed folder.
        return ApiResult.Success(CyvaNoNewMailApiResponseModel(
            folderResponses = fetchFoldersResult,
            messageResponses = limitedMails,
            newestMailDate = max(newestMailDate, limitedMails.firstOrNull()?.date ?: 0L)
        ))
    }
}

/**
 * Loading and Empty carry no error details, so a generic failure with an empty code is returned.
 */
private fun ApiResult<Response>.toUnknownFailure(): ApiResult<CyvaNoNewMailApiResponseModel> {
    return ApiResult.Failure("", "unknown error occurred.")
}

/**
 * Copies every field of the failure, so the error details reach the caller unchanged under the
 * response-model type.
 */
private fun ApiResult.Failure<Response>.toFailure(): ApiResult<CyvaNoNewMailApiResponseModel> {
    return ApiResult.Failure(code = code, errorType = errorType, errorMessage = errorMessage, throwable = throwable, relatedUrl = relatedUrl)
}
