/*
 * Carries out mail operations over IMAP by getting a session pool per account from
 * connectionPoolProvider and delegating to ImapDeleteMessageApi or ImapMessageOperations. Each
 * call checks its required raw folder names first and returns a Failure before touching the pool
 * when one is null. The delegate's result goes through MailResultMapper, so success arrives as
 * Loading. moveAndFlag chains flag on the source folder and then move, while copy always fails.
 */
package app.mail.operation

import account.AccountModel
import app.api.ApiResult
import app.emoji2.ImapSession
import app.telsatro.ImapMessageOperations
import http.body.ConnectionPool
import mail.imap.ImapDeleteMessageApi

@Suppress("UnusedPrivateMember")
internal class MailOperationApiImpl(
    private val updateMessageApi: ImapMessageOperations,
    private val deleteMessageApi: ImapDeleteMessageApi,
    private val connectionPoolProvider: (AccountModel) -> ConnectionPool<ImapSession>
) : MailOperationApi {

    override suspend fun delete(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        folderRawName: String?
    ): ApiResult<Any> {
        // Rejecting a null name here means no pool is requested for a call that cannot run.
        folderRawName ?: return ApiResult.Failure("", "folderRawName is required.")
        val connectionPool = connectionPoolProvider(account)
        // UIDs that are not numeric are dropped without notice, so ["12", "x"] becomes [12], and
        // if none parse an empty list is sent.
        val result = deleteMessageApi.deleteMessages(
            imapSessionPool = connectionPool,
            folderName = folderRawName,
            uids = uidList.mapNotNull { it.toLongOrNull() }
        )
        return MailResultMapper.convert(result)
    }

    @Suppress("RedundantSuspendModifier")
    override suspend fun copy(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        destinationFolderId: String?,
        category: String?
    ): ApiResult<Any> {
        // Always a Failure, whatever the arguments.
        return ApiResult.Failure("", "not supported.")
    }

    override suspend fun move(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        category: String?
    ): ApiResult<Any> {
        // Both raw names are checked before the pool is fetched; the source is checked first, so
        // its message wins when both are missing.
        sourceFolderRawName ?: return ApiResult.Failure("", "sourceFolderRawName is required.")
        destinationFolderRawName ?: return ApiResult.Failure("", "destinationFolderRawName is required.")
        val connectionPool = connectionPoolProvider(account)
        val result = updateMessageApi.move(
            imapSessionPool = connectionPool,
            sourceFolderName = sourceFolderRawName,
            destinationFolderName = destinationFolderRawName,
            uids = uidList.mapNotNull { it.toLongOrNull() }
        )
        return MailResultMapper.convert(result)
    }

    override suspend fun flag(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        folderId: String,
        folderRawName: String?,
        flagType: String
    ): ApiResult<Any> {
        // SPAM and UNSPAM flags are not applied on IMAP
        if (flagType == "SPAM" || flagType == "UNSPAM") {
            // Loading is the same value MailResultMapper gives for success, so callers,
            // moveAndFlag included, treat SPAM and UNSPAM as done without contacting the server.
            return ApiResult.Loading()
        }
        folderRawName ?: return ApiResult.Failure("", "folderRawName is required.")
        val connectionPool = connectionPoolProvider(account)
        val result = updateMessageApi.updateFlag(
            imapSessionPool = connectionPool,
            folderName = folderRawName,
            uids = uidList.mapNotNull { it.toLongOrNull() },
            flagType = flagType
        )
        return MailResultMapper.convert(result)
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
        // Flagging runs against the source folder before the move, and each step fetches its own
        // pool from connectionPoolProvider.
        val flagResult = flag(
            account = account,
            mailBoxId = mailBoxId,
            uidList = uidList,
            folderId = sourceFolderId,
            folderRawName = sourceFolderRawName,
            flagType = flagType
        )
        // Success, Empty and Loading all lead on to the move; only Failure stops it and is
        // returned as is. A failed move after a successful flag leaves the flag applied.
        return when (flagResult) {
            is ApiResult.Success,
            is ApiResult.Empty,
            is ApiResult.Loading ->
                move(
                    account = account,
                    mailBoxId = mailBoxId,
                    uidList = uidList,
                    sourceFolderId = sourceFolderId,
                    sourceFolderRawName = sourceFolderRawName,
                    destinationFolderId = destinationFolderId,
                    destinationFolderRawName = destinationFolderRawName,
                    category = category
                )
            is ApiResult.Failure ->
                flagResult
        }
    }
}
