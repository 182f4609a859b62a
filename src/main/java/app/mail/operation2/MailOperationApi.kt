package app.mail.operation2

import account.AccountModel
import app.api.ApiResult

/**
 * 메일 처리 공용 연산 인터페이스.
 *
 * - folderId는 폴더 식별자이지만, IMAP은 실제 명령 수행에 rawName이 필요하다.
 */
interface MailOperationApi {
    /** UID 목록 일괄 삭제 */
    suspend fun deleteMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        folderRawName: String?
    ): ApiResult<Any>

    /** UID 목록 일괄 복사 */
    suspend fun copyMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        destinationFolderId: String?,
        category: String?
    ): ApiResult<Any>

    /** UID 목록 일괄 이동 */
    suspend fun moveMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        category: String?
    ): ApiResult<Any>

    /**
     * UID 목록 일괄 플래그 변경.
     */
    suspend fun flagMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        folderId: String,
        folderRawName: String?,
        flagType: String
    ): ApiResult<Any>

    /**
     * 플래그 변경 후 폴더 이동이 함께 필요한 시나리오.
     */
    suspend fun moveAndFlagMessages(
        account: AccountModel,
        mailBoxId: String?,
        uidList: List<String>,
        sourceFolderId: String,
        sourceFolderRawName: String?,
        destinationFolderId: String?,
        destinationFolderRawName: String?,
        flagType: String,
        category: String?
    ): ApiResult<Any>
}
