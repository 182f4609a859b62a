/*
 * Fetches one page of a mailbox's message listing together with its folder list in a single batch
 * call, then refreshes stored attachment thumbnail URLs from the result. The get method turns its
 * paging and filter arguments into a plus-joined query string through buildQuery, builds a
 * GetFolders and a ListMessages sub-request, and sends both with a token resolved for the account.
 * A successful batch response is split into folders and a list result; before the messages are
 * mapped, each attachment's thumbnail URL is checked against the stored part via partDao.
 */
package app.message

import account.AccountModel
import app.api.ApiResult
import app.batch.BatchSender
import app.folder.MailFilter
import actionqueue.FolderIdParser
import app.mail.mapper.toMessage
import app.mail.store.PartDao
import api.request.TokenProvider
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl
import jp.co.weltalin.android.infrastructure.api.batch.BatchRequest
import jp.co.weltalin.android.infrastructure.api.batch.BatchResponse
import jp.co.weltalin.android.infrastructure.api.batch.toFolders
import jp.co.weltalin.android.infrastructure.api.batch.toListMessagesResult
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import kotlinx.coroutines.flow.first
import mail.detail.GetMessageApiResponseModel
import mail.thumbnail.ThumbnailProxyUrls
import app.imap.folders.FoldersApi
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class DefaultGetMessageService(
    private val getMessageApi: HasBase,
    private val foldersApi: FoldersApi,
    private val batchApi: BatchSender,
    private val partDao: PartDao,
    private val tokenProviderResolver: (AccountModel) -> TokenProvider
) : GetMessageService {
    /**
     * Joins terms with "+", e.g. count 20, a fid that isn't a dummy folder, UNREAD, no keyword, no
     * offsetMid and offsetPosition 0 give "count:20+folderId:INBOX+is:unread+offset:0" for fid
     * INBOX.
     */
    private fun buildQuery(
        fid: String?,
        count: Int,
        filter: MailFilter,
        keyword: String?,
        offsetMid: String?,
        offsetPosition: Int
    ): String {

        val sb = StringBuilder().apply {
            append("count:" + count)
            if (fid != null) {
                // A dummy folder id is sent by its parsed folder name rather than as given.
                if (FolderIdParser.isDummyFolder(fid)) {
                    append("+folderId:" + FolderIdParser.getFolderName(fid))
                } else {
                    append("+folderId:" + fid)
                }
            }
            if (filter != MailFilter.ALL) {
                append("+is:" + filter.filterToString())
            }
            if (null != keyword) {
                try {
                    // Each quote in the keyword becomes a backslash and a quote, the whole is
                    // wrapped in quotes, then URL-encoded, so a"b is sent as %22a%5C%22b%22.
                    append("+userQuery:" + URLEncoder.encode("\"" + Regex("\"").replace(keyword, "\\\\\"") + "\"", "UTF-8"))
                } catch (ex: UnsupportedEncodingException) {
                    // UTF-8 is always available
                }
            }
            // A cursor id takes precedence, and the numeric offset is used only when no offsetMid
            // is given.
            if (null != offsetMid) {
                append("+cursorOffsetId:" + offsetMid)
            } else {
                append("+offset:" + offsetPosition)
            }
            // Dummy folders also narrow the search by organization id, but only when one can be
            // parsed from fid.
            if (FolderIdParser.isDummyFolder(fid)) {
                val orgId = FolderIdParser.getOrganizationId(fid)
                if (orgId != null) {
                    append("+assortmentCategory:" + orgId)
                }
            }
        }
        return sb.toString()
    }

    /**
     * Any filter without a case here maps to an empty string; ALL never reaches this because
     * buildQuery skips it.
     */
    private fun MailFilter.filterToString(): String {
        return when (this) {
            MailFilter.FLAG -> "flagged"
            MailFilter.UNREAD -> "unread"
            MailFilter.READ -> "read"
            else -> ""
        }
    }

    override suspend fun get(
        account: AccountModel,
        mailboxId: String?,
        fid: String?,
        count: Int,
        filter: MailFilter,
        keyword: String?,
        offsetMid: String?,
        offsetPosition: Int
    ): ApiResult<GetMessageApiResponseModel> {
        // The parameter is nullable to match the interface, yet a listing can't be built without a
        // mailbox, so null is rejected by throwing.
        if (mailboxId == null) {
            throw IllegalArgumentException("MailboxId is null...")
        }

        val queryParam = buildQuery(fid, count, filter, keyword, offsetMid, offsetPosition)
        val foldersBatch = DefaultFoldersApiImpl.GetEndpoint
        val getFolderRequest = BatchApiImpl.Request(
            method = foldersBatch.method,
            apiName = "GetFolders",
            uri = foldersBatch.createUrl(foldersApi.base, mailboxId),
            payload = foldersBatch.createBody()
        )
        val messagesBatch = DefaultGetMessageApiImpl.SearchRequest
        val listMessagesRequest = BatchApiImpl.Request(
            method = messagesBatch.method,
            apiName = "ListMessages",
            uri = messagesBatch.buildSearchUrl(getMessageApi.base, mailboxId, queryParam),
            payload = messagesBatch.bodyOrEmpty()
        )
        // Both sub-requests go out in one batch, with folders first and messages second, under the
        // same token.
        val apiRequest = BatchRequest(requests = listOf(getFolderRequest, listMessagesRequest))
        val tokenProvider = tokenProviderResolver(account)
        val result = batchApi.sendBatch(apiRequest, tokenProvider)
        when (result) {
            is ApiResult.Success -> {
                val apiResponse = result.body as? BatchResponse
                if (apiResponse == null) {
                    return ApiResult.Failure("", "Return apiResponse result is null.")
                } else {
                    val folders = apiResponse.toFolders()
                    val listMessagesApiResponseModel = apiResponse.toListMessagesResult()
                    if (listMessagesApiResponseModel == null) {
                        // A batch whose message part can't be read still succeeds, carrying the
                        // folders with a total of 0 and no messages.
                        return ApiResult.Success(GetMessageApiResponseModel(folders, 0, listOf()))
                    } else {
                        // Keep the stored thumbnail URLs of attachment parts in line with the listed messages
                        listMessagesApiResponseModel.messages.forEach { message ->
                            message.attachments?.forEach { attachment ->
                                val partId = attachment.partId ?: return@forEach
                                // Only the first emission of the DAO flow is taken, and only its
                                // first matching part is used; any missing id, part or stored URL
                                // skips to the next attachment.
                                val part =
                                    partDao.observeByPartId(account.accountId.value, message.id, partId).first().firstOrNull() ?: return@forEach
                                val partUrl = part.thumbnailUrl ?: return@forEach
                                val attachmentUrl = attachment.thumbnailUrl ?: run {
                                    // The server no longer gives this attachment a thumbnail, so
                                    // the stored URL is cleared.
                                    partDao.updateThumbnailUrl(partUrl, null)
                                    return@forEach
                                }
                                val isAttachmentMailbox = ThumbnailProxyUrls.isMailboxThumbnail(attachmentUrl)
                                // The stored URL is rewritten only when it and the listed URL
                                // disagree on being a mailbox thumbnail; a non-mailbox URL is
                                // first converted to its app thumbnail form.
                                if (isAttachmentMailbox != ThumbnailProxyUrls.isMailboxThumbnail(partUrl)) {
                                    partDao.updateThumbnailUrl(
                                        partUrl,
                                        if (isAttachmentMailbox) attachmentUrl else ThumbnailProxyUrls.convertToAppThumbnailUrl(attachmentUrl)
                                    )
                                }
                            }
                        }
                        val totalMatches = listMessagesApiResponseModel.totalMatches
                        val messages = listMessagesApiResponseModel.messages.map { it.toMessage() }
                        return ApiResult.Success(GetMessageApiResponseModel(folders, totalMatches, messages))
                    }
                }
            }
            is ApiResult.Failure -> {
                // Copies every field of the failure, changing only its result type.
                return ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
            }
            else -> {
                // Any other result variant is passed on as Loading.
                return ApiResult.Loading()
            }
        }

    }
}
