package app.mail.repository

import app.api.ApiResult
import app.api.TaskState
import app.appeal.FolderDataModel
import app.folder.ErrorItem
import app.folder.Resource
import app.mail.messagedetail.MessageDetailApi
import account.AccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageDetailApiResponseModel
import mail.detail.MessageDetailDataModel
import mail.detail.MessageDetailResultModel
import app.mapper.toMailRecord
import app.mail3.MailUidHelper

class MailBrowsingRepositoryImpl {
    inner class MailDetailLoader(
        private val account: AccountModel,
        private val uid: String,
        private val shouldRefresh: Boolean,
        private val count: Int?,
        private val uids: List<String>,
        private val folderId: String?,
        private val folderState: FolderDataModel,
        private val messageDetailApi: MessageDetailApi,
        private val subject: String?,
        private val mid: String?,
        private val option: String?
    ) : NetworkBoundResource<MessageDetailResultModel, GetMessageDetailResponseDtos>() {
        override suspend fun fetchFromNetwork(): Flow<ApiResult<GetMessageDetailResponseDtos>> {
            return flow {
                // The blocking API call runs on the IO dispatcher so the collector's context is
                // not tied up.
                val response = withContext(Dispatchers.IO) {
                    messageDetailApi.postByPushed(account, subject, mid, uids, count, option)
                }
                // Any result that is neither Success nor Error is passed on as Loading, so
                // collectors see exactly one value per fetch.
                val result: ApiResult<GetMessageDetailResponseDtos> = when (response) {
                    is ApiResult.Success -> ApiResult.Success(
                        toMessageDetailResponseDtos(response, account, uid, folderState, iconImageDao)
                    )
                    is ApiResult.Failure -> ApiResult.Failure(
                        response.code,
                        response.errorMessage,
                        response.throwable,
                        response.errorType,
                        response.relatedUrl
                    )
                    else -> ApiResult.Loading()
                }
                emit(result)
            }
        }

        override suspend fun loadFromDb(): Flow<MessageDetailResultModel> {
            // Only the first emission is read, so this is a one-time snapshot; with no stored row
            // the result carries a null mail record.
            val mailFolderItem = messageDao.observeMessage(account.accountId.value, uid).firstOrNull()
            val mailWrapper = mailFolderItem?.let { toMailRecord(it, account.authenticationId.value) }
            val messages = mutableListOf<MessageDetailDataModel>()
            // The message body is only loaded from the local store when no count is requested.
            if (count == null) {
                // The outer qualifier routes this to the repository's fetchMail rather than a
                // member of this loader.
                val message = this@MailBrowsingRepositoryImpl.fetchMail(
                    account,
                    folderId,
                    uid,
                    MailUidHelper.normalizeUid(uids[0], account.isDeleted) ?: ""
                )
                if (message != null) {
                    messages.add(message)
                }
            }
            return flowOf(MessageDetailResultModel(mailWrapper, messages))
        }

        override suspend fun saveCallResult(item: GetMessageDetailResponseDtos) {
            loadMessageStatuses(account.accountId.value, uid, item.messageDetailItems)
        }

        /**
         * The cached data is ignored, so the network is used only when the caller asked for a
         * refresh.
         */
        override suspend fun shouldFetch(data: MessageDetailResultModel): Boolean = shouldRefresh
    }

    // Maps download task states to resources carrying the progress value.
    class MappedFlow(private val flow: Flow<TaskState>) : Flow<Resource<Int>> {
        override suspend fun collect(collector: FlowCollector<Resource<Int>>) = flow.collect(
            MappingCollector(collector)
        )

        private class MappingCollector(
            private val collector: FlowCollector<Resource<Int>>
        ) : FlowCollector<TaskState> {
            // Each incoming state becomes exactly one Resource, emitted in the same order.
            override suspend fun emit(value: TaskState) {
                when (value) {
                    is TaskState.Progress -> Resource.success(value.value)
                    is TaskState.Completed -> Resource.loading(null)
                    is TaskState.Error -> Resource.error(null, ErrorItem(value.code,value.errorMessage,value.throwable,value.errorType,value.relatedUrl))
                }.also { collector.emit(it) }
            }
        }
    }

    inner class CalendarMailDetailApiCall(
        private val messageDetailApi: MessageDetailApi,
        private val account: AccountModel,
        private val subject: String?,
        private val uids: List<String>
    ) {
        suspend fun execute(): ApiResult<MessageDetailApiResponseModel> = withContext(Dispatchers.IO) {
            // Sends a count of 0 and no mid, unlike the detail loader, which forwards both.
            messageDetailApi.postByPushed(account, subject, null, uids, 0)
        }
    }
}
