/*
 * Performs bulk mail operations (delete, copy, move, flag, and flag-plus-move) on a list of
 * message UIDs in one mailbox, turning each into a single remote call. Every operation first
 * requires a non-null mailbox ID and strips each folder ID down to its part before '@'. It then
 * builds a query from the folder and UIDs, gets a token provider for the account and calls one of
 * the three injected APIs. Delete goes through the request API; copy, move and flag post an
 * update-message body; moveAndFlag packs a flag request and a move request into one batch. A
 * Failure is rebuilt field by field into a new ApiResult.Failure.
 */
package app.mail.operation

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
 * Holds no mutable state; the token provider factory is invoked again on every operation, so each
 * call gets its own provider for the given account.
 */
class MultipleMailOperationApiServiceImpl(
    private val updateMessageApi: MailboxPostApi,
    private val deleteMessageApi: MailboxRequestApi,
    private val batchApi: BatchSender,
    private val tokenProvider: (AccountModel) -> TokenProvider
) : MailOperationApi {

    override suspend fun delete(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        folderRawName: String?
    ): ApiResult<Any> {

        // Throws IllegalArgumentException before any network work when the mailbox ID is null, so
        // callers see an exception rather than a Failure result.
        requireNotNull(mailBoxId) { "Mailbox ID is null." }

        // Only the source folder and UIDs shape the query; folderRawName is not read here.
        val targetFolderId = extractFolderId(sourceFolderId)

        val query = SearchQueryBuilder.buildFolderQuery(targetFolderId, uidList)

        val provider = tokenProvider(account)

        // Any result that is not a Failure, a Success included, comes back as Loading, so delete
        // never hands a response body to its caller.
        return when (val result = deleteMessageApi.requestToken(mailBoxId, query, provider)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                relatedUrl = result.relatedUrl,
                errorType = result.errorType
            )
            else -> ApiResult.Loading()
        }
    }

    override suspend fun copy(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        destinationFolderId: String?,
        category: String?
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "Mailbox ID is null." }

        // A null destination stays null and is still placed in the body as the folder ID rather
        // than omitted.
        val targetFolderId = if (destinationFolderId != null) {
            extractFolderId(destinationFolderId)
        } else {
            null
        }

        // The query is built by hand here instead of by SearchQueryBuilder; for source
        // "inbox@acct" and UIDs ["1", "2"] it becomes "folderId:inbox+id:1+id:2", and an empty UID
        // list leaves only the folder term.
        var query = "folderId:${extractFolderId(sourceFolderId)}"

        uidList.forEach { uid ->
            query += "+id:${uid}"
        }
        // Unlike move, this body also sets the assortmentFeedback action; a non-null category
        // becomes a one-element assortment list, otherwise the list is null.
        val body = PostRequest(
            actions = DefaultUpdateMessageApiImpl.Actions(assortmentFeedback = true),
            message = DefaultUpdateMessageApiImpl.Message(
                DefaultUpdateMessageApiImpl.Folder(
                    category?.let {
                        listOf(DefaultUpdateMessageApiImpl.Assortment(it))
                    },
                    targetFolderId,
                )
            )
        )

        val provider = tokenProvider(account)

        // As with delete, a Success is reduced to Loading and only failures carry detail.
        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, provider, query, body)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                relatedUrl = result.relatedUrl,
                errorType = result.errorType
            )
            else -> ApiResult.Loading()
        }
    }

    override suspend fun move(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        category: String?,
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "Mailbox ID is null." }

        val targetFolderId = if (destinationFolderId != null) {
            extractFolderId(destinationFolderId)
        } else {
            null
        }

        // The source folder selects the messages through the query, while the destination goes
        // into the body as the new folder ID.
        val fromFolderId = extractFolderId(sourceFolderId)

        val body = PostRequest(
            message = DefaultUpdateMessageApiImpl.Message(
                folder = DefaultUpdateMessageApiImpl.Folder(
                    id = targetFolderId,
                    assortments = category?.let {
                        listOf(DefaultUpdateMessageApiImpl.Assortment(it))
                    },
                )
            )
        )

        val query = SearchQueryBuilder.buildFolderQuery(fromFolderId, uidList)

        val provider = tokenProvider(account)

        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, provider, query, body)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                relatedUrl = result.relatedUrl,
                errorType = result.errorType
            )
            is ApiResult.Success -> ApiResult.Success(result.body)
            else -> ApiResult.Loading()
        }
    }

    override suspend fun flag(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        folderId: String,
        folderRawName: String?,
        flagType: String
    ): ApiResult<Any> {

        requireNotNull(mailBoxId) { "Mailbox ID is null." }

        // Each known flag type sets exactly one field to true or false; any other string yields
        // Flags() with its defaults, and the request is still sent.
        val flags = when (flagType) {
            "STAR" -> {
                DefaultUpdateMessageApiImpl.Flags(flagged = true)
            }
            "UNSTAR" -> {
                DefaultUpdateMessageApiImpl.Flags(flagged = false)
            }
            "READ" -> {
                DefaultUpdateMessageApiImpl.Flags(read = true)
            }
            "UNREAD" -> {
                DefaultUpdateMessageApiImpl.Flags(read = false)
            }
            "SPAM" -> {
                DefaultUpdateMessageApiImpl.Flags(notMyMail = true)
            }
            "UNSPAM" -> {
                DefaultUpdateMessageApiImpl.Flags(notMyMail = false)
            }
            else -> DefaultUpdateMessageApiImpl.Flags()
        }

        val body = PostRequest(
            message = DefaultUpdateMessageApiImpl.Message(
                flags = flags
            )
        )

        // The same folder ID both locates the messages and stays their folder, since flagging
        // changes no folder.
        val targetFolderId = extractFolderId(folderId)

        val query = SearchQueryBuilder.buildFolderQuery(targetFolderId, uidList)

        val provider = tokenProvider(account)

        return when (val result = updateMessageApi.postUpdateMessage(mailBoxId, provider, query, body)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                relatedUrl = result.relatedUrl,
                errorType = result.errorType
            )
            else -> ApiResult.Loading()
        }
    }

    override suspend fun moveAndFlag(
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

        requireNotNull(mailBoxId) { "Mailbox ID is null." }
        val targetFolderId = if (destinationFolderId != null) {
            extractFolderId(destinationFolderId)
        } else {
            null
        }
        // The source folder is trimmed inline, and the category is passed on as the auto-organize
        // assortment of the move request.
        val request = buildFlagAndMoveRequest(
            mailBoxId = mailBoxId,
            flagType = flagType,
            sourceFolderId = extractFolderId(sourceFolderId),
            destinationFolderId = targetFolderId,
            uidList = uidList,
            autoOrganizeFolderId = category
        )

        val provider = tokenProvider(account)

        // Both the flag and the move travel in one batch call, so a single result covers the pair.
        return when (val result = batchApi.sendBatch(request, provider)) {
            is ApiResult.Failure -> ApiResult.Failure(
                code = result.code,
                errorMessage = result.errorMessage,
                throwable = result.throwable,
                relatedUrl = result.relatedUrl,
                errorType = result.errorType
            )
            is ApiResult.Success -> ApiResult.Success(result.body)
            else -> ApiResult.Loading()
        }
    }

    /**
     * フォルダIDの'@'より前の部分を取り出す
     */
    private fun extractFolderId(folderId: String): String {
        // Splits on '@' and keeps the first piece: "inbox@acct" gives ["inbox", "acct"] and
        // returns "inbox", "inbox@" loses its trailing empty piece and also returns "inbox", and
        // an ID without '@' is returned unchanged.
        return folderId.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
    }

    private fun buildFlagAndMoveRequest(
        mailBoxId: String,
        flagType: String,
        sourceFolderId: String,
        destinationFolderId: String?,
        uidList: List<String>,
        autoOrganizeFolderId: String?
    ): BatchRequest {
        // One query serves both sub-requests, so the flag and the move select the same messages by
        // their source folder.
        val query = SearchQueryBuilder.buildFolderQuery(sourceFolderId, uidList)

        // Mirrors the mapping in flag; the two must be changed together to keep single and batched
        // flagging consistent.
        val flags = when (flagType) {
            "STAR" -> {
                DefaultUpdateMessageApiImpl.Flags(flagged = true)
            }
            "UNSTAR" -> {
                DefaultUpdateMessageApiImpl.Flags(flagged = false)
            }
            "READ" -> {
                DefaultUpdateMessageApiImpl.Flags(read = true)
            }
            "UNREAD" -> {
                DefaultUpdateMessageApiImpl.Flags(read = false)
            }
            "SPAM" -> {
                DefaultUpdateMessageApiImpl.Flags(notMyMail = true)
            }
            "UNSPAM" -> {
                DefaultUpdateMessageApiImpl.Flags(notMyMail = false)
            }
            else -> DefaultUpdateMessageApiImpl.Flags()
        }

        val flagMethod = DefaultUpdateMessageApiImpl.RequestFactory.method
        // The URL is built from the update API's own name, the mailbox and the query, and the move
        // request below builds an identical one.
        val flagUri = DefaultUpdateMessageApiImpl.RequestFactory.buildMessagesUrl(updateMessageApi.apiName, mailBoxId, query)
        val flagBody = DefaultUpdateMessageApiImpl.RequestFactory.createRequest(
            message = DefaultUpdateMessageApiImpl.Message(
                flags = flags
            )
        )

        // The apiName label names the sub-request inside the batch; the payload holds only the
        // flag change.
        val flagRequest = BatchApiImpl.Request(method = flagMethod, apiName = "FlagMessages", payload = flagBody, uri = flagUri)

        val moveMethod = DefaultUpdateMessageApiImpl.RequestFactory.method
        val moveUri = DefaultUpdateMessageApiImpl.RequestFactory.buildMessagesUrl(updateMessageApi.apiName, mailBoxId, query)
        val moveBody = DefaultUpdateMessageApiImpl.RequestFactory.createRequest(
            message = DefaultUpdateMessageApiImpl.Message(
                folder = DefaultUpdateMessageApiImpl.Folder(
                    id = destinationFolderId,
                    assortments = autoOrganizeFolderId?.let { listOf(DefaultUpdateMessageApiImpl.Assortment(it)) },
                )
            )
        )

        // Folder ID and assortments go here only, so the flag payload never moves messages and the
        // move payload never changes flags.
        val moveRequest = BatchApiImpl.Request(method = moveMethod, apiName = "MoveMessages", payload = moveBody, uri = moveUri)

        // The batch lists the flag request first and the move request second, each aimed at the
        // same source-folder URL.
        return BatchRequest(requests = listOf(flagRequest, moveRequest))
    }
}
