package app.mail.repository

import account.AccountModel
import app.api.ApiResult
import app.folder.ErrorItem
import app.folder.Resource
import app.mail.dto.UidAndDateDto
import app.mail.imap.UidAndDateService
import app.mail.store.MessageUidDateDao
import app.repository.FolderApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import cylezo.MailUidAndDate

/**
 * [FolderApi] 인터페이스의 구현체
 *
 * <p>
 * [FolderApi] 인터페이스를 구현하여 네트워크를 통해 메일의 UID와 날짜 정보를 불러와 로컬 저장소 [MessageUidDateDao]에 저장하는 기능을 제공하는 클래스
 * </p>
 *
 * @property getUidAndDateApiService 네트워크를 통해 메일의 UID와 날짜 정보를 불러오는 서비스 객체
 * @property uidAndDateDao 관리하는 기기의 로컬 저장소, 메일의 UID를 날짜와 함께 저장한다
 * @see FolderApi
 * @see MessageUidDateDao
 */
class MailUidAndDateRepositoryImpl(
    private val getUidAndDateApiService: UidAndDateService,
    private val uidAndDateDao: MessageUidDateDao,
) : FolderApi {

    /**
     * [accountModel] 계정의 [rawFolderName] 폴더에 있는 메일의 UID와 날짜를 불러와 로컬 저장소에 저장하는 함수
     *
     * - [uidAndDateDao]에서 [accountModel] 계정의 [folderId] 폴더에 대해 저장된 값을 조회한다
     * - [getUidAndDateApiService] 로 조회한 값에 1을 더한 값을 기준으로 UID 목록을 불러온다
     * - 불러온 목록을 [List.chunked] 를 통해 1000개씩 나눈다
     * - 나눈 UID 목록마다 날짜 정보를 불러와 [MessageUidDateDao.insertUidAndDates] 로 저장한다
     * - 통신에 실패하면 에러를 내보내고 종료하며, 모두 저장하면 빈 [MailUidAndDate]를 내보낸다
     *
     * @param [accountModel] 메일을 읽으려는 계정([AccountModel])
     * @param [folderId] 저장할 폴더의 아이디(DB에서 사용 중인 id)
     * @param [rawFolderName] 서버에서 메일을 읽을 폴더 명(서버에서 사용 중인 id)
     */
    override fun getFolder(accountModel: AccountModel, folderId: String, rawFolderName: String): Flow<Resource<MailUidAndDate>> = flow {
        // The stored row count for this account and folder sets the search start. With 250 rows
        // cached, UIDs are requested from 251 upward.
        val cacheCount = uidAndDateDao.countByFolder(accountModel.accountId.value, folderId)
        // New UIDs are split into lists of 1000, so 2500 UIDs give 1000, 1000 and
        // 500. If there are none, no dates are fetched and only the final emit runs.
        getUidAndDateApiService.searchHigherUids(accountModel, rawFolderName, cacheCount + 1).let { uidListRes ->
            when (uidListRes) {
                is ApiResult.Failure -> {
                    emit(
                        Resource.error(
                            data = null,
                            errorItem = ErrorItem(
                                uidListRes.code,
                                uidListRes.errorMessage,
                                uidListRes.throwable,
                                uidListRes.errorType,
                                uidListRes.relatedUrl
                            )
                        )
                    )
                    // Returning here ends the flow, so an error is always the last thing emitted.
                    return@flow
                }
                is ApiResult.Loading, is ApiResult.Empty -> {
                    // Loading (no new UIDs) stops the flow without fetching any dates.
                    emit(Resource.loading(data = MailUidAndDate()))
                    return@flow
                }
                is ApiResult.Success -> uidListRes.body.chunked(1000)
            }
        }.forEach { uids ->
            val uidAndDateRes = getUidAndDateApiService.getDates(accountModel, rawFolderName, uids)
            // A failure on any chunk stops the loop. Chunks already inserted stay in the DAO.
            if (uidAndDateRes is ApiResult.Failure) {
                emit(
                    Resource.error(
                        data = null,
                        errorItem = ErrorItem(
                            uidAndDateRes.code,
                            uidAndDateRes.errorMessage,
                            uidAndDateRes.throwable,
                            uidAndDateRes.errorType,
                            uidAndDateRes.relatedUrl
                        )
                    )
                )
                return@flow
            }
            // A result that is neither Failure nor Success stores nothing, and the loop moves on
            // to the next chunk.
            if (uidAndDateRes is ApiResult.Success) {
                uidAndDateDao.insertUidAndDates(
                    uidAndDateRes.body.items.map { uidAndDate ->
                        UidAndDateDto(
                            accountId = accountModel.accountId.value,
                            folderId = folderId,
                            uid = uidAndDate.uid,
                            date = uidAndDate.date
                        )
                    }
                )
            }
        }
        // This is emitted after every chunk is stored, and also when there were no new UIDs. It
        // reports success with an empty MailUidAndDate.
        emit(Resource.success(data = MailUidAndDate()))
    }
}
