/*
 * Loads one message's detail for the calendar flow by pairing a cached folder record with a
 * network fetch, using the NetworkBoundResource template of shouldFetch, loadFromDb,
 * fetchFromNetwork and saveCallResult. folderIdRef is shared state across these steps: loadFromDb
 * reads it to look up the folder, fetchFromNetwork overwrites it with the local folder id resolved
 * from the response, and saveCallResult reads it to decide whether and where to store message
 * statuses. The order in which the base class calls these methods therefore decides which folder
 * id each step sees.
 */
package app.mail.repository

import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.mail.messagedetail.MessageDetailApi
import app.mapper.toMailRecord
import account.AccountModel
import mail.detail.MessageDetailResultModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext

/**
 * folderId is the id sent to the API, while folderIdRef holds the local folder id that is resolved
 * later, so the two can differ.
 */
internal class MailDetailCalendarResource(
    private val folderIdRef: Ref.ObjectRef<String?>,
    private val repository: MailBrowsingRepositoryImpl,
    private val account: AccountModel,
    private val shouldFetchFlag: Boolean,
    private val messageDetailApi: MessageDetailApi,
    private val folderId: String,
    private val uids: List<String>,
    private val status: TelreBexStatusItem
) : NetworkBoundResource<MessageDetailResultModel, GetMessageDetailResponseDtos>() {

    /**
     * The cached data is ignored, so whether to hit the network is fixed when the resource is
     * built.
     */
    override suspend fun shouldFetch(data: MessageDetailResultModel): Boolean = shouldFetchFlag

    override suspend fun loadFromDb(): Flow<MessageDetailResultModel> {
        // When folderIdRef holds null, or the folder is not in the database, folderRecord stays
        // null. Only the first value of the folder query is taken.
        val folderDto =
            folderIdRef.element?.let { folderId ->
                repository
                    .threadDao
                    .observeFolderById(
                        account.accountId.value,
                        folderId
                    )
                    .first()
                    ?.toMailRecord(account.authenticationId.value)
            }
        // Only one value is emitted, so later changes to the folder row do not reach the caller.
        return flowOf(
            MessageDetailResultModel(
                folderRecord = folderDto
            )
        )
    }

    override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageDetailResponseDtos>> =
        flow {
            val apiResult = withContext(Dispatchers.IO) {
                CalendarMailDetailApiCall(
                    messageDetailApi = messageDetailApi,
                    account = account,
                    folderId = folderId,
                    uids = uids
                )
            }
            // Exactly one result is emitted for each collection of this flow.
            emit(
                when (apiResult) {
                    is ApiResult.Failure -> {
                        // A new Failure is built with the same fields because its type parameter
                        // differs from the API call's.
                        ApiResult.Failure(
                            code = apiResult.code,
                            errorMessage = apiResult.errorMessage,
                            throwable = apiResult.throwable,
                            errorType = apiResult.errorType,
                            relatedUrl = apiResult.relatedUrl
                        )
                    }

                    is ApiResult.Loading -> ApiResult.Loading()
                    is ApiResult.Success -> {
                        // Resolve the folder the message currently lives in before mapping the response
                        runCatching {
                            // Only the first message in the body is used, so an empty list fails
                            // like a null id. Anything thrown in this block becomes a Failure with
                            // an empty code. A CancellationException is rethrown instead, so
                            // coroutine cancellation is not reported as an API error.
                            val sourceFolderId =
                                apiResult
                                    .body
                                    .message
                                    .getOrNull(0)
                                    ?.sourceFolderId
                                    ?: throw Exception("newFolderId is null")
                            // The source folder id from the server is mapped to the local folder
                            // id through the database, for example a source id matched by a stored
                            // row yields that row's folderId.
                            val newFolderId =
                                repository
                                    .threadDao
                                    .observeFolderBySourceId(
                                        account.accountId.value,
                                        sourceFolderId
                                    )
                                    .first()
                                    ?.folderId
                                    ?: throw Exception("newFolderId is null")
                            // Set only after both lookups succeed, which is why onSuccess can read
                            // it with !!. A failed lookup emits a Failure.
                            folderIdRef.element = newFolderId
                        }.fold(
                            onSuccess = {
                                ApiResult.Success(
                                    toResponseDtos(
                                        original = apiResult,
                                        account = account,
                                        folderId = folderIdRef.element!!,
                                        status = status,
                                        assortmentDao = repository.iconImageDao
                                    )
                                )
                            },
                            onFailure = {
                                if (it is CancellationException) throw it
                                ApiResult.Failure("", it.message.orEmpty(), it)
                            }
                        )
                    }
                }
            )
        }

    /**
     * Nothing is saved while folderIdRef holds null. Otherwise statuses are stored under the
     * folder id that fetchFromNetwork resolved, if it ran first.
     */
    override suspend fun saveCallResult(item: GetMessageDetailResponseDtos) {
        folderIdRef.element
            ?.let {
                repository.loadMessageStatuses(
                    accountId = account.accountId.value,
                    folderId = it,
                    messages = item.messageDetailItems
                )
            }
    }
}
