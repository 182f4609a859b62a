/*
 * Carries out folder operations for a mailbox by building endpoint requests and sending them as
 * one batch through batchApi, signed with a token provider that is resolved from the account on
 * each call. delete, post and put each place a GetFolders request inside the requests list of
 * their changing request, and read the folder list back from the batch response with toFolders.
 * get instead puts GetFolders and ResetUnseenMessages side by side and parses the GetFolders entry
 * itself. empty bypasses batching and calls emptyFolderApi directly. In every method, a Failure is
 * copied into a new Failure and any other non-Success result becomes Loading.
 */
package app.mail.folders

import account.AccountModel
import api.request.TokenProvider
import app.api.ApiResult
import app.appeal.FolderApiResponseModel
import app.batch.BatchSender
import api.batch.BatchResponseParser
import app.mail.mapper.toFolderInfo
import emptyfolder.MailboxTokenApi
import app.imap.folders.FoldersApi
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl.Request
import jp.co.weltalin.android.infrastructure.api.batch.BatchRequest
import jp.co.weltalin.android.infrastructure.api.batch.BatchResponse
import jp.co.weltalin.android.infrastructure.api.batch.toFolders
import jp.co.weltalin.android.infrastructure.api.batch.toPostFolderResponse
import jp.co.weltalin.android.infrastructure.api.batch.toPutFolderResponse
import jp.co.weltalin.android.infrastructure.api.deletemessage.DefaultDeleteMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApiImpl
import mail.imap.MailboxRequestApi

/**
 * Each endpoint URL is built from one of the injected APIs as its base: foldersApi.base for folder
 * endpoints, deleteMessageApi.mailboxId for message deletion and resetUnseenMessageApi.value for
 * the unseen reset. tokenProviderResolver is called once per operation, just before sending.
 */
class DefaultFoldersApiService(
    private val foldersApi: FoldersApi,
    private val resetUnseenMessageApi: ResetUnseenMessageApi,
    private val deleteMessageApi: MailboxRequestApi,
    private val emptyFolderApi: MailboxTokenApi,
    private val batchApi: BatchSender,
    private val tokenProviderResolver: (AccountModel) -> TokenProvider
) : FoldersApiService {

    /**
     * Sends a three-level chain, DeleteMessage → DeleteFolders → GetFolders, where each Request
     * holds the next one in its requests list. Only the outermost request is placed in the batch.
     */
    override suspend fun delete(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderName: String?,
        applyToSubFolders: Boolean
    ): ApiResult<FolderApiResponseModel> {

        // require throws IllegalArgumentException before any request is built when mailboxId is
        // null. After this line mailboxId is smart-cast to String for the URL builders.
        require(mailboxId != null) { "MailboxId is null..." }
        val dMethod = DefaultDeleteMessageApiImpl.DeleteMessageEndpoint.method
        // The selector argument has the form "folderId:<id>", so folderId "42" yields
        // "folderId:42". empty sends the same form as its requestParameter.
        val dUrl = DefaultDeleteMessageApiImpl.DeleteMessageEndpoint.createUrl(deleteMessageApi.mailboxId, mailboxId, "folderId:$folderId")
        val dBody = DefaultDeleteMessageApiImpl.DeleteMessageEndpoint.createBody()
        val fMethod = DefaultFoldersApiImpl.DeleteEndpoint.method
        val fUrl = DefaultFoldersApiImpl.DeleteEndpoint.createUrl(foldersApi.base, mailboxId, folderId)
        // applyToSubFolders goes only into the delete body, not into the URL.
        val fBody = DefaultFoldersApiImpl.DeleteEndpoint.createRequest(applyToSubFolders)
        val gMethod = DefaultFoldersApiImpl.GetEndpoint.method
        val gUrl = DefaultFoldersApiImpl.GetEndpoint.createUrl(foldersApi.base, mailboxId)
        val gBody = DefaultFoldersApiImpl.GetEndpoint.createBody()
        val getFolderRequest = Request(
            method = gMethod,
            uri = gUrl,
            apiName = "GetFolders",
            payload = gBody
        )
        val deleteFolderRequest = Request(
            method = fMethod,
            uri = fUrl,
            apiName = "DeleteFolders",
            payload = fBody,
            requests = listOf(getFolderRequest)
        )
        // The outermost request deletes the folder's messages, and the folder deletion and
        // refreshed listing hang beneath it.
        val deleteMessageRequest = Request(
            method = dMethod,
            uri = dUrl,
            apiName = "DeleteMessage",
            payload = dBody,
            requests = listOf(deleteFolderRequest)
        )
        // The batch has one top-level entry; the other two requests reach the batch only through
        // nesting.
        val request = BatchRequest(requests = listOf(deleteMessageRequest))

        val tokenProvider = tokenProviderResolver(account)
        val result = batchApi.sendBatch(request, tokenProvider)

        return when (result) {
            is ApiResult.Success -> {
                // An as? cast yields null both for a null body and for a body of another type.
                // Either case returns early from delete with an empty code rather than throwing.
                val apiResponse =
                    result.body as? BatchResponse
                        ?: return ApiResult.Failure(
                            code = "",
                            errorMessage = "Return apiResponse result is null."
                        )
                // The folder list is taken from the batch response by the toFolders extension, not
                // parsed here as in get.
                val folders = apiResponse.toFolders()
                ApiResult.Success(FolderApiResponseModel(folderResponses = folders))
            }

            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl
                )

            else -> ApiResult.Loading()
        }
    }

    /**
     * Chains PostFolders → GetFolders. folderId is used twice, once in the URL and once in the
     * body alongside newFolderName.
     */
    override suspend fun post(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        targetFolderName: String?,
        newFolderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel> {

        require(mailboxId != null) { "MailboxId is null..." }
        val fMethod = DefaultFoldersApiImpl.PostEndpoint.method
        val fUrl = DefaultFoldersApiImpl.PostEndpoint.createUrl(foldersApi.base, mailboxId, folderId)
        val fBody = DefaultFoldersApiImpl.PostEndpoint.createRequest(folderId, newFolderName)
        val gMethod = DefaultFoldersApiImpl.GetEndpoint.method
        val gUrl = DefaultFoldersApiImpl.GetEndpoint.createUrl(foldersApi.base, mailboxId)
        val gBody = DefaultFoldersApiImpl.GetEndpoint.createBody()
        val getFolderRequest = Request(
            method = gMethod,
            uri = gUrl,
            apiName = "GetFolders",
            payload = gBody
        )
        val postFolderRequest = Request(
            method = fMethod,
            uri = fUrl,
            apiName = "PostFolders",
            payload = fBody,
            requests = listOf(getFolderRequest)
        )
        val request = BatchRequest(requests = listOf(postFolderRequest))

        val tokenProvider = tokenProviderResolver(account)
        val result = batchApi.sendBatch(request, tokenProvider)
        return when (result) {
            is ApiResult.Success -> {
                val apiResponse =
                    result.body as? BatchResponse
                        ?: return ApiResult.Failure(
                            code = "",
                            errorMessage = "Return apiResponse result is null."
                        )
                val folders = apiResponse.toFolders()
                // Both values come from the same batch response and are passed positionally, as
                // the model's first and second constructor arguments.
                val postFolderResponse = apiResponse.toPostFolderResponse()
                ApiResult.Success(
                    FolderApiResponseModel(
                        folders,
                        postFolderResponse
                    )
                )
            }

            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl
                )

            else -> ApiResult.Loading()
        }
    }

    /**
     * Unlike the changing operations, both requests sit at the top level of the batch as siblings,
     * in the order GetFolders then ResetUnseenMessages. Only the GetFolders entry is read from the
     * response.
     */
    override suspend fun get(
        account: AccountModel,
        mailboxId: String?
    ): ApiResult<FolderApiResponseModel> {

        require(mailboxId != null) { "MailboxId is null..." }
        val method = DefaultFoldersApiImpl.GetEndpoint.method
        val url = DefaultFoldersApiImpl.GetEndpoint.createUrl(foldersApi.base, mailboxId)
        val body = DefaultFoldersApiImpl.GetEndpoint.createBody()
        val getFolderRequest = Request(
            method = method,
            uri = url,
            apiName = "GetFolders",
            payload = body
        )
        val rMethod = ResetUnseenMessageApiImpl.ResetEndpoint.method
        // This URL is built from resetUnseenMessageApi.value, not from foldersApi.base.
        val rUrl = ResetUnseenMessageApiImpl.ResetEndpoint.createUrl(resetUnseenMessageApi.value, mailboxId)
        val rBody = ResetUnseenMessageApiImpl.ResetEndpoint.createBody()
        val resetUnseenMessageRequest = Request(
            method = rMethod,
            uri = rUrl,
            apiName = "ResetUnseenMessages",
            payload = rBody
        )
        val requests = listOf(getFolderRequest, resetUnseenMessageRequest)
        val request = BatchRequest(requests = requests)

        val tokenProvider = tokenProviderResolver(account)
        val result = batchApi.sendBatch(request, tokenProvider)

        return when(result) {
            is ApiResult.Success -> {
                val apiResponse =
                    result.body as? BatchResponse
                        ?: return ApiResult.Failure(
                            code = "",
                            errorMessage = "Return apiResponse result is null."
                        )
                // A null batch result gives the same Failure message as a missing BatchResponse,
                // so callers cannot tell the two cases apart.
                val batchResult = apiResponse.result
                    ?: return ApiResult.Failure(
                        code = "",
                        errorMessage = "Return apiResponse result is null."
                    )

                // Entries are matched by apiName, and the filter keeps only those with a non-null
                // response, which the !! below relies on. Each kept entry is parsed by
                // BatchResponseParser and cast to GetResponse.
                val folders = batchResult.responses.filter { response ->
                    (response.apiName == "GetFolders") && (response.response != null)
                }.map { response ->
                    BatchResponseParser.parseBatchResponse(
                        response.apiName,
                        response.response!!
                    ) as DefaultFoldersApiImpl.GetResponse
                }.map {
                    // Only the first GetFolders entry counts. For responses [GetFolders(ok),
                    // ResetUnseenMessages], one entry survives and its folders are mapped with
                    // toFolderInfo. If there is no such entry, or its result or folders is null,
                    // folders is null and Success still returns with null folderResponses.
                    it.result
                }.firstOrNull()
                    ?.folders
                    ?.map { it.toFolderInfo() }
                ApiResult.Success(FolderApiResponseModel(folderResponses = folders))
            }
            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl
                )

            else -> ApiResult.Loading()
        }
    }

    /**
     * Makes a single mailbox-token request with no batch and no follow-up folder listing.
     */
    override suspend fun empty(
        account: AccountModel,
        mailboxId: String?,
        folderId: String,
        folderRawName: String?
    ): ApiResult<FolderApiResponseModel> {

        // mailboxId is not checked beforehand; a null value fails with a NullPointerException when
        // it is handed to requestMailboxToken.
        val tokenProvider = tokenProviderResolver(account)
        val result = emptyFolderApi.requestMailboxToken(
            mailboxId = mailboxId!!,
            tokenProvider = tokenProvider,
            requestParameter = "folderId:$folderId"
        )

        // On success the response body is ignored, and an empty FolderApiResponseModel is
        // returned.
        return when (result) {
            is ApiResult.Success -> ApiResult.Success(FolderApiResponseModel())
            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl
                )

            else -> ApiResult.Loading()
        }
    }

    /**
     * Chains PutFolders → GetFolders. The URL takes only mailboxId, and folderName and folderTypes
     * go into the body.
     */
    override suspend fun put(
        account: AccountModel,
        mailboxId: String?,
        folderName: String,
        folderTypes: List<String>
    ): ApiResult<FolderApiResponseModel> {

        require(mailboxId != null) { "MailboxId is null..." }
        val fMethod = DefaultFoldersApiImpl.PutEndpoint.method
        val fUrl = DefaultFoldersApiImpl.PutEndpoint.createUrl(foldersApi.base, mailboxId)
        val fBody = DefaultFoldersApiImpl.PutEndpoint.createRequest(folderName, folderTypes)
        val gMethod = DefaultFoldersApiImpl.GetEndpoint.method
        val gUrl = DefaultFoldersApiImpl.GetEndpoint.createUrl(foldersApi.base, mailboxId)
        val gBody = DefaultFoldersApiImpl.GetEndpoint.createBody()
        val getFolderRequest = Request(
            method = gMethod,
            uri = gUrl,
            apiName = "GetFolders",
            payload = gBody
        )
        val postFolderRequest = Request(
            method = fMethod,
            uri = fUrl,
            apiName = "PutFolders",
            payload = fBody,
            requests = listOf(getFolderRequest)
        )
        val request = BatchRequest(requests = listOf(postFolderRequest))

        val tokenProvider = tokenProviderResolver(account)
        val result = batchApi.sendBatch(request, tokenProvider)
        return when (result) {
            is ApiResult.Success -> {
                val apiResponse =
                    result.body as? BatchResponse
                        ?: return ApiResult.Failure(
                            code = "",
                            errorMessage = "Return apiResponse result is null."
                        )
                val folders = apiResponse.toFolders()
                // Read from the same batch response as folders and passed as the model's second
                // constructor argument.
                val putFolderResponse = apiResponse.toPutFolderResponse()
                ApiResult.Success(
                    FolderApiResponseModel(
                        folders,
                        putFolderResponse
                    )
                )
            }

            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl
                )

            else -> ApiResult.Loading()
        }
    }
}
