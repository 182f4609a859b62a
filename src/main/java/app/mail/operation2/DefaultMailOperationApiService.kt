/*
 * Turns mailbox actions (delete, copy, move, flag, and move-with-flag) into calls on the injected
 * update, delete and batch APIs. Each operation cuts folder ids at their first '@', builds a query
 * from a folder id plus the UID list, and gets a token for the account through
 * tokenProviderResolver. It then maps the result back. A failure is copied field by field. Move
 * and move-with-flag pass a success body through, and every other non-failure result becomes
 * Loading. No mutable state is held, so calls do not depend on each other or on call order.
 */
package app.mail.operation2

import account.AccountModel
import api.request.TokenProvider
import app.api.ApiResult
import app.batch.BatchSender
import app.mail3.SearchQueryBuilder
import app.telsatro.MailboxPostApi
import jp.co.weltalin.android.infrastructure.api.batch.BatchApiImpl
import jp.co.weltalin.android.infrastructure.api.batch.BatchRequest
import jp.co.weltalin.android.infrastructure.api.updatemessage.DefaultUpdateMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.updatemessage.PostRequest
import mail.imap.MailboxRequestApi

/**
 * Default implementation of MailOperationApi.
 */
class DefaultMailOperationApiService(
    private val updateMessageApi: MailboxPostApi,
    private val deleteMessageApi: MailboxRequestApi,
    private val batchApi: BatchSender,
    private val tokenProviderResolver: (AccountModel) -> TokenProvider
) : MailOperationApi {

    // Returns the part before the first '@' (trailing empty parts are ignored).
    private fun String.parseFolderName(): String {
        // The split gives the text before the first '@', or the whole string if there is no '@'.
        // For example, "Inbox@abc" gives "Inbox". An empty string, or one made only of '@'
        // characters, leaves no parts after the trailing empties are dropped, so indexing [0]
        // throws ArrayIndexOutOfBoundsException. A string such as "@x" gives an empty id.
        return split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    }

    /**
     * A null mailBoxId throws IllegalArgumentException instead of returning a Failure. A
     * successful delete returns Loading, not Success, so callers can only tell failure from
     * non-failure.
     */
    override suspend fun deleteMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        folderRawName: String?
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "MailboxId is null..." }

        val folderId = sourceFolderId.parseFolderName()
        val query = SearchQueryBuilder.buildFolderQuery(folderId, uidList)
        val token = tokenProviderResolver(account)

        // Deletion goes through the request-token call of deleteMessageApi. Only a Failure keeps
        // its details; every other result is reported as Loading.
        return when (val result = deleteMessageApi.requestToken(mailBoxId, query, token)) {
            is ApiResult.Failure -> ApiResult.Failure(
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
     * A null mailBoxId returns a Failure with an empty code here, while the other operations
     * throw. A null destinationFolderId still throws IllegalStateException through checkNotNull.
     */
    override suspend fun copyMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        destinationFolderId: String?,
        category: String?
    ): ApiResult<Any> {

        mailBoxId ?: return ApiResult.Failure(errorMessage = "mailboxId is null.", code = "")

        checkNotNull(destinationFolderId) { "Target folderId is null" }

        val folderId = destinationFolderId.parseFolderName()
        // The query is built inline instead of through SearchQueryBuilder. For example, source
        // "Inbox@a" with UIDs ["1","2"] gives "folderId:Inbox+id:1+id:2". An empty UID list gives
        // just "folderId:Inbox".
        val uidQuery = StringBuilder().apply {
            append("folderId:")
            append(sourceFolderId.parseFolderName())
            uidList.forEach { uid ->
                append("+id:")
                append(uid)
            }
        }.toString()

        val token = tokenProviderResolver(account)
        // Copy is the only operation that sends an Actions object, and it sets assortmentFeedback
        // to true.
        val actions = DefaultUpdateMessageApiImpl.Actions(
            assortmentFeedback = true
        )
        // The destination id goes in the request body, and the query selects by source folder. A
        // null category sends null assortments; otherwise a one-element list is sent.
        val folder = DefaultUpdateMessageApiImpl.Folder(
            assortments = category?.let { listOf(DefaultUpdateMessageApiImpl.Assortment(category = it)) },
            id = folderId
        )
        val postRequest = PostRequest(
            actions = actions,
            message = DefaultUpdateMessageApiImpl.Message(folder = folder)
        )

        // A successful copy is reported as Loading, so the response body is dropped.
        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, token, uidQuery, postRequest)) {
            is ApiResult.Failure -> ApiResult.Failure(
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
     * mailBoxId and destinationFolderId are checked in that order. A missing mailBoxId throws
     * IllegalArgumentException and a missing destination throws IllegalStateException. Unlike
     * delete, copy and flag, a Success keeps its body.
     */
    override suspend fun moveMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        category: String?
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "MailboxId is null..." }

        checkNotNull(destinationFolderId) { "Target folderId is null" }

        val folderId = destinationFolderId.parseFolderName()
        val srcFolderId = sourceFolderId.parseFolderName()
        val folder = DefaultUpdateMessageApiImpl.Folder(
            assortments = category?.let { listOf(DefaultUpdateMessageApiImpl.Assortment(category = it)) },
            id = folderId
        )
        // No Actions object is sent, so the move request carries only the destination folder and
        // optional category.
        val postRequest = PostRequest(
            message = DefaultUpdateMessageApiImpl.Message(folder = folder)
        )

        // The query selects messages by their current (source) folder, and the destination travels
        // in postRequest.
        val query = SearchQueryBuilder.buildFolderQuery(srcFolderId, uidList)
        val token = tokenProviderResolver(account)

        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, token, query, postRequest)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                errorType = result.errorType,
                relatedUrl = result.relatedUrl
            )
            is ApiResult.Success -> ApiResult.Success(body = result.body)
            else -> ApiResult.Loading()
        }
    }

    /**
     * The folder id is cut at '@' like the others, and a null mailBoxId throws. A successful
     * result becomes Loading.
     */
    override suspend fun flagMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        folderId: String,
        folderRawName: String?,
        flagType: String
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "MailboxId is null..." }

        // Matching is exact and case-sensitive, so "star" or an unknown value falls to the default
        // Flags(). Each known value sets exactly one of flagged, spam or read.
        val flags: DefaultUpdateMessageApiImpl.Flags = when (flagType) {
            "STAR" -> DefaultUpdateMessageApiImpl.Flags(flagged = true)
            "UNSTAR" -> DefaultUpdateMessageApiImpl.Flags(flagged = false)
            "SPAM" -> DefaultUpdateMessageApiImpl.Flags(spam = true)
            "UNSPAM" -> DefaultUpdateMessageApiImpl.Flags(spam = false)
            "READ" -> DefaultUpdateMessageApiImpl.Flags(read = true)
            "UNREAD" -> DefaultUpdateMessageApiImpl.Flags(read = false)
            else -> DefaultUpdateMessageApiImpl.Flags()
        }

        val postRequest = PostRequest(
            message = DefaultUpdateMessageApiImpl.Message(flags = flags)
        )

        val srcFolderId = folderId.parseFolderName()
        val query = SearchQueryBuilder.buildFolderQuery(srcFolderId, uidList)
        val token = tokenProviderResolver(account)

        // One update call sends the flags for every UID matched by the source-folder query.
        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, token, query, postRequest)) {
            is ApiResult.Failure -> ApiResult.Failure(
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
     * The flag change and the move are bundled into a single batch call instead of two update
     * calls. Both sub-requests use the same source-folder query. The token is resolved once for
     * the batch.
     */
    override suspend fun moveAndFlagMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        flagType: String,
        category: String?
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "MailboxId is null..." }

        checkNotNull(destinationFolderId) { "Target folderId is null" }

        val srcFolderId = sourceFolderId.parseFolderName()
        val query = SearchQueryBuilder.buildFolderQuery(srcFolderId, uidList)

        // This uses the same flag mapping as flagMessages, so unrecognised flag types produce a
        // default Flags().
        val flags: DefaultUpdateMessageApiImpl.Flags = when (flagType) {
            "STAR" -> DefaultUpdateMessageApiImpl.Flags(flagged = true)
            "UNSTAR" -> DefaultUpdateMessageApiImpl.Flags(flagged = false)
            "SPAM" -> DefaultUpdateMessageApiImpl.Flags(spam = true)
            "UNSPAM" -> DefaultUpdateMessageApiImpl.Flags(spam = false)
            "READ" -> DefaultUpdateMessageApiImpl.Flags(read = true)
            "UNREAD" -> DefaultUpdateMessageApiImpl.Flags(read = false)
            else -> DefaultUpdateMessageApiImpl.Flags()
        }

        val dstFolderId = destinationFolderId.parseFolderName()

        // RequestFactory supplies the HTTP method and the payload wrapper. The URI is built from
        // updateMessageApi.apiName, the mailbox id and the query, so the flag request addresses
        // the same endpoint a direct update would.
        val flagRequest = DefaultUpdateMessageApiImpl.RequestFactory.let { factory ->
            BatchApiImpl.Request(
                method = factory.method,
                apiName = "FlagMessages",
                payload = factory.createRequest(
                    message = DefaultUpdateMessageApiImpl.Message(flags = flags)
                ),
                uri = factory.buildMessagesUrl(updateMessageApi.apiName, mailBoxId, query)
            )
        }

        // The move request has no Actions object, matching moveMessages, and sends the cut
        // destination id with the optional category.
        val moveRequest = DefaultUpdateMessageApiImpl.RequestFactory.let { factory ->
            BatchApiImpl.Request(
                method = factory.method,
                apiName = "MoveMessages",
                payload = factory.createRequest(
                    message = DefaultUpdateMessageApiImpl.Message(
                        folder = DefaultUpdateMessageApiImpl.Folder(
                            assortments = category?.let { listOf(DefaultUpdateMessageApiImpl.Assortment(category = it)) },
                            id = dstFolderId
                        )
                    )
                ),
                uri = factory.buildMessagesUrl(updateMessageApi.apiName, mailBoxId, query)
            )
        }

        // The flag request comes before the move request in the batch list.
        val batchRequest = BatchRequest(requests = listOf(flagRequest, moveRequest))
        val token = tokenProviderResolver(account)

        // Failures are copied field by field, a Success keeps its body, and any other result
        // becomes Loading.
        return when (val result = batchApi.sendBatch(batchRequest, token)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                errorType = result.errorType,
                relatedUrl = result.relatedUrl
            )
            is ApiResult.Success -> ApiResult.Success(body = result.body)
            else -> ApiResult.Loading()
        }
    }
}
