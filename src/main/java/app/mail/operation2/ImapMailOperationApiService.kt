/*
 * Carries out mail delete, move and flag requests for IMAP accounts by turning each one into a
 * call on an IMAP message API. Delete, move and flag follow the same path: check that the needed
 * folder raw names are present, resolve the account's connection pool, convert UID strings to
 * numbers, call the API and pass its result through toObjectResult. Copying is refused outright,
 * and the combined move-and-flag call runs the flag step before the move step.
 */
package app.mail.operation2

import account.AccountModel
import app.api.ApiResult
import app.emoji2.ImapSession
import app.telsatro.ImapMessageOperations
import http.body.ConnectionPool
import mail.imap.ImapDeleteMessageApi

/**
 * The resolver is invoked inside each operation, so a connection pool is looked up per call for
 * the given account.
 */
class ImapMailOperationApiService(
    private val updateMessageApi: ImapMessageOperations,
    private val deleteMessageApi: ImapDeleteMessageApi,
    private val connectionPoolResolver: (AccountModel) -> ConnectionPool<ImapSession>
) : MailOperationApi {

    override suspend fun deleteMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        folderRawName: String?
    ): ApiResult<Any> {
        /**
         * IMAP 명령의 대상은 폴더 rawName이므로 필수다.
         */
        val rawName = folderRawName ?: return ApiResult.Failure("", "folderRawName is required.")
        val connectionPool = connectionPoolResolver(account)
        // UIDs that do not parse as Long are dropped without error, so ["12", "x", "30"] becomes
        // [12, 30]; an all-invalid list reaches the API as an empty list.
        val ids = uidList.mapNotNull { it.toLongOrNull() }
        return deleteMessageApi.deleteMessages(connectionPool, rawName, ids).toObjectResult()
    }

    override suspend fun copyMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        destinationFolderId: String?,
        category: String?
    ): ApiResult<Any> {
        /**
         * IMAP에서는 지원하지 않는다.
         */
        return ApiResult.Failure("", "not supported.")
    }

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
        /**
         * 이동은 출발 폴더/도착 폴더가 모두 명확해야 한다.
         * IMAP은 rawName 기반으로 실제 mailbox를 지정한다.
         */
        val fromRawName = sourceFolderRawName ?: return ApiResult.Failure("", "sourceFolderRawName is required.")
        // The source name is checked first, so when both are missing the failure names only
        // sourceFolderRawName.
        val toRawName = destinationFolderRawName ?: return ApiResult.Failure("", "destinationFolderRawName is required.")
        val connectionPool = connectionPoolResolver(account)
        val ids = uidList.mapNotNull { it.toLongOrNull() }
        return updateMessageApi.move(connectionPool, fromRawName, toRawName, ids).toObjectResult()
    }

    override suspend fun flagMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        folderId: String,
        folderRawName: String?,
        flagType: String
    ): ApiResult<Any> {
        /**
         * SPAM/UNSPAM은 플래그 변경을 수행하지 않는다.
         */
        if (flagType == "SPAM" || flagType == "UNSPAM") {
            // This is the same Loading value that toObjectResult produces for a successful call,
            // and no connection pool is resolved.
            return ApiResult.Loading()
        }
        val rawName = folderRawName ?: return ApiResult.Failure("", "folderRawName is required.")
        val connectionPool = connectionPoolResolver(account)
        val ids = uidList.mapNotNull { it.toLongOrNull() }
        return updateMessageApi.updateFlag(connectionPool, rawName, ids, flagType).toObjectResult()
    }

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
        /**
         * 플래그 변경이 실패하면 이동하지 않는다.
         */
        val flagged = flagMessages(account, mailBoxId, uidList, sourceFolderId, sourceFolderRawName, flagType)
        // Only Failure stops here; Loading, including the SPAM/UNSPAM skip, goes on to the move.
        // Flagging uses sourceFolderRawName because the messages are still in the source folder at
        // that point.
        if (flagged is ApiResult.Failure) return flagged

        return moveMessages(
            account,
            mailBoxId,
            uidList,
            sourceFolderId,
            sourceFolderRawName,
            destinationFolderId,
            destinationFolderRawName,
            category
        )
    }
}
