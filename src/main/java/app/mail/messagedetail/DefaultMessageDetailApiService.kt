/*
 * Builds mail message-detail requests for an account, sends them, and turns the transport result
 * into app response models. The pushed path puts three calls into one batch request sent through
 * the batch sender: a folder list, a message search and a display-message fetch. It then splits
 * the batch response back into folders, listed messages and displayed messages. The plain path
 * posts one detail request directly. Both paths resolve a token provider from the account on every
 * call and copy failure details into the result they return.
 */
package app.mail.messagedetail

import account.AccountModel
import api.request.TokenProvider
import app.api.ApiResult
import app.batch.BatchSender
import app.messagedetail.imap.PostMessageDetailApi
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl
import jp.co.weltalin.android.infrastructure.api.batch.BatchRequest
import jp.co.weltalin.android.infrastructure.api.batch.BatchResponse
import jp.co.weltalin.android.infrastructure.api.batch.toDisplayMessages
import jp.co.weltalin.android.infrastructure.api.batch.toFolders
import jp.co.weltalin.android.infrastructure.api.batch.toListMessagesResult
import jp.co.weltalin.android.infrastructure.api.commons.MessageDetailRequestParam
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl
import mail.detail.MessageDetailApiResponseModel
import mail.detail.PushedMessageDetailApiResponseModel
import app.mail.mapper.toFolderDetail
import app.mail.mapper.toMessage
import app.mail.mapper.toMessageDetail
import app.imap.folders.FoldersApi

/**
 * The base URLs of the get-message and folders APIs are read from the injected instances while
 * batch sub-requests are built. The token provider resolver is called anew on each request rather
 * than cached.
 */
class DefaultMessageDetailApiService(
    private val messageDetailApi: PostMessageDetailApi,
    private val getMessageApi: HasBase,
    private val foldersApi: FoldersApi,
    private val batchApi: BatchSender,
    private val tokenProviderResolver: (AccountModel) -> TokenProvider
) : MessageDetailApi {
    override suspend fun postByPushed(
        account: AccountModel,
        mailboxId: String?,
        folderId: String?,
        oldFolderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        blockImageSetting: String?
    ): ApiResult<PushedMessageDetailApiResponseModel> {
        // A null mailbox id throws here. A null old folder id on the next line instead yields a
        // failure result with an empty code.
        val mailBoxId = mailboxId ?: throw IllegalArgumentException("MailboxId is null...")
        val apiOldFolderId = oldFolderId ?: return ApiResult.Failure("", "Old folder id is null.")

        // Three sub-requests share one batch, each tagged with an apiName. The message list
        // searches folderId, while the display-message part targets the old folder id.
        val batchRequest = BatchRequest(
            requests = listOf(
                with(DefaultFoldersApiImpl.GetEndpoint) {
                    BatchApiImpl.Request(
                        method = method,
                        apiName = "GetFolders",
                        uri = createUrl(foldersApi.base, mailBoxId),
                        payload = this.createBody()
                    )
                },
                with(DefaultGetMessageApiImpl.SearchRequest) {
                    BatchApiImpl.Request(
                        method = method,
                        apiName = "ListMessages",
                        uri = buildSearchUrl(getMessageApi.base, mailBoxId, buildQuery(folderId, 100)),
                        payload = this.bodyOrEmpty()
                    )
                },
                with(DefaultMessageDetailApiImpl.RequestFactory) {
                    BatchApiImpl.Request(
                        method = method,
                        apiName = "GetDisplayMessage",
                        uri = "/ws/mail/v2.0/jsonrpc?appid=YahooMailAndroidNativeApp",
                        payload = this.buildRequest(
                            listOf(
                                MessageDetailRequestParam(
                                    folderId = apiOldFolderId,
                                    messages = uidList.map {
                                        DefaultMessageDetailApiImpl.RequestMessage(
                                            messageId = it,
                                            blockImages = blockImageSetting
                                        )
                                    }
                                )
                            )
                        )
                    )
                }
            )
        )

        val tokenProvider = tokenProviderResolver(account)

        return when (val apiResponse = batchApi.sendBatch(batchRequest, tokenProvider)) {
            is ApiResult.Success -> {
                // A success whose body is not a BatchResponse is reported as a failure with an
                // empty code.
                val parser = apiResponse.body as? BatchResponse ?: return ApiResult.Failure("", "Return apiResponse result is null.")
                PushedMessageDetailApiResponseModel(
                    folderResponses = parser.toFolders(),
                    getMessageApiCommonResponse = parser.toListMessagesResult()?.messages?.map { it.toMessage() },
                    message = parser.toDisplayMessages()
                ).let { ApiResult.Success(it) }
            }
            is ApiResult.Failure -> ApiResult.Failure(
                apiResponse.code,
                apiResponse.errorMessage,
                apiResponse.throwable,
                apiResponse.errorType,
                apiResponse.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

    override suspend fun post(
        account: AccountModel,
        folderId: String?,
        rawFolderName: String?,
        uidList: List<String>,
        truncateAt: Int?,
        blockImageSetting: String?
    ): ApiResult<MessageDetailApiResponseModel> {
        val tokenProvider = tokenProviderResolver(account)
        // folderId is required: the !! below throws NullPointerException when it is null. A single
        // request parameter carries every uid for that folder.
        return when (
            val apiResponse = messageDetailApi.post(
                tokenProvider,
                listOf(
                    MessageDetailRequestParam(
                        folderId = folderId!!,
                        messages = uidList.map {
                            // A null or empty block-image setting is sent as null. truncateAt is
                            // passed through unchanged.
                            DefaultMessageDetailApiImpl.RequestMessage(
                                messageId = it,
                                blockImages = blockImageSetting.takeIf { setting -> !setting.isNullOrEmpty() }
                            )
                        },
                        truncateAt = truncateAt
                    )
                )
            )
        ) {
            is ApiResult.Success -> {
                // The body's folder is mapped to a folder detail, and each returned message is
                // mapped in the order received.
                MessageDetailApiResponseModel(
                    folder = apiResponse.body.folder.toFolderDetail(),
                    message = apiResponse.body.messages.map { it.toMessageDetail() }
                ).let { ApiResult.Success(it) }
            }
            is ApiResult.Failure -> ApiResult.Failure(
                apiResponse.code,
                apiResponse.errorMessage,
                apiResponse.throwable,
                apiResponse.errorType,
                apiResponse.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

    /**
     * Builds a "+"-joined key:value search query. With count 100, a null fid gives
     * count:100+offset:0, and fid X gives count:100+folderId:X+offset:0. The id X@Y@dummy_ao gives
     * count:100+folderId:X+offset:0+assortmentCategory:Y.
     */
    private fun buildQuery(fid: String?, count: Int): String {
        val sb = StringBuilder()
        sb.append("count").append(":").append(count)
        fid?.let {
            when {
                isDummyFolder(it) -> sb.append("+").append("folderId").append(":").append(getFolderId(it))
                else -> sb.append("+").append("folderId").append(":").append(it)
            }
        }
        sb.append("+").append("offset").append(":").append("0")
        // The assortment category is appended only for dummy folders, and it always comes after
        // the offset.
        if (isDummyFolder(fid)) getAssortmentCategory(fid)?.let {
            sb.append("+").append("assortmentCategory").append(":").append(it)
        }
        return sb.toString()
    }

    /**
     * Returns the assortment category, the second "@"-separated part of an
     * automatic organization folder id, or null if it cannot be read.
     */
    private fun getAssortmentCategory(telreBexFolderId: String?): String? = telreBexFolderId?.let { it ->
        try {
            // dropLastWhile removes trailing empty parts, so X@ splits to one part, index 1 throws
            // and is caught below.
            it.split("@".toRegex()).dropLastWhile { part -> part.isEmpty() }.toTypedArray()[1]
        } catch (e: Exception) {
            null
        }
    }

    /** Returns the real folder id, the first "@"-separated part of an automatic organization folder id. */
    private fun getFolderId(telreBexFolderId: String): String {
        // This is called only after isDummyFolder returned true, which means there are at least
        // three parts, so index 0 exists.
        val item = telreBexFolderId.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        return item[0]
    }

    /** True if the third "@"-separated part of the folder id is the "dummy_ao" marker. */
    private fun isDummyFolder(folderId: String?): Boolean {
        folderId ?: return false
        return try {
            // An id with fewer than three parts, after trailing empty parts are dropped, throws on
            // index 2 and counts as not dummy.
            folderId.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2] == "dummy_ao"
        } catch (e: Exception) {
            false
        }
    }
}
