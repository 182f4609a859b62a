/*
 * Loads a pushed message's detail through the NetworkBoundResource hooks. postByPushed supplies
 * the network result, saveApiResponseResult stores folders, the message list and message statuses,
 * and loadFromDb rebuilds a PushedMessageDetailResultModel from the database. Caller-owned
 * Ref.ObjectRef holders carry state between the steps. createFlow's success branch fills
 * messageIdsRef, which the save step passes to updateMessageListFor, and loadFromDb reads the uid
 * and folder-id lists written by the save step.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.SaveFolderListUtils
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.mail.messagedetail.MessageDetailApi
import app.mail3.MailUidHelper
import app.mapper.EntityToModelMapper
import app.prefs.AppPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.PushedMessageDetailResultModel
import kotlin.jvm.internal.Ref

class PushedMailDetailFetcher(
    private val uidsRef: Ref.ObjectRef<List<String>>,
    private val owner: MailBrowsingRepositoryImpl,
    private val account: AccountModel,
    private val organizationStatus: TelreBexStatusItem?,
    private val appPrefs: AppPrefs,
    private val folderIdsRef: Ref.ObjectRef<List<String>>,
    private val folderKey: String,
    private val messageIdsRef: Ref.ObjectRef<List<String?>>,
    private val continueFetch: Boolean,
    private val query: String,
    private val uids: List<String>,
    private val messageDetailApi: MessageDetailApi,
    private val pushedId: String?,
    private val messageId: String?,
    private val folderName: String?,
    private val rawUid: String?
) : NetworkBoundResource<PushedMessageDetailResponse, PushedMessageDetailResultModel>() {

    override suspend fun loadFromDb(): Flow<PushedMessageDetailResultModel> {
        val folders = owner.getThreadDao().getThreads(account.accountId.value).first()?.map {
            EntityToModelMapper.toMailRecord(it, account.authenticationId.value)
        }
        val resultMessages = owner.getPushedMessagesFromDatabase(account, folderKey, folderIdsRef.element, query, organizationStatus)
        // Only the first uid is used, so uids must hold at least one element; a uid that
        // normalizeUid maps to null falls back to an empty string before the detail lookup.
        val uid = uids[0].let { MailUidHelper.normalizeUid(it, account.isMailAddressBased()) ?: "" }
        val detail = owner.loadMessageDetail(account, query, folderKey, uid)
        // details is an empty list when no detail was found, otherwise a one-element list.
        return flowOf(
            PushedMessageDetailResultModel(
                folders = folders,
                folderKeys = MailUidHelper.collectFolderIds(uidsRef.element, folders),
                messages = resultMessages,
                details = if (detail != null) listOf(detail) else emptyList()
            )
        )
    }

    override suspend fun createFlow(): Flow<ApiResult<PushedMessageDetailResponse>> {
        // One value is emitted per collection. Success is converted to the detailed response type,
        // and Failure is rebuilt with every field of the original. Any other state is reported as
        // Loading.
        return flow {
            emit(
                messageDetailApi.postByPushed(
                    account = account,
                    pushedId = pushedId,
                    of = folderKey,
                    status = messageId,
                    folderName = folderName,
                    uids = uids,
                    sortKey = rawUid
                ).let { apiResult ->
                    when (apiResult) {
                        is ApiResult.Success -> {
                            // Ids that cannot be normalized keep their raw form, and a missing id
                            // list gives an empty list, so this branch always stores a non-null
                            // list.
                            val messageIds = apiResult.data.getGetMessageApiCommonResponse?.map {
                                MailUidHelper.normalizeUid(it.id, account.isMailAddressBased()) ?: it.id
                            } ?: emptyList<String>()
                            // Stored here so that saveApiResponseResult, which passes this holder
                            // to updateMessageListFor, sees the ids from the latest successful
                            // response.
                            messageIdsRef.element = messageIds
                            ApiResult.Success(apiResult.toDetailedResponse(account, folderKey, organizationStatus))
                        }
                        is ApiResult.Failure -> ApiResult.Failure(apiResult.code, apiResult.errorMessage, apiResult.throwable, apiResult.errorType, apiResult.relatedUrl)
                        else -> ApiResult.Loading()
                    }
                }
            )
        }
    }

    override suspend fun saveApiResponseResult(item: PushedMessageDetailResponse) {
        val context = owner.getContext()
        val folderItems = item.folderItems
        // Returning here leaves uidsRef and folderIdsRef untouched and stores no statuses when no
        // assortment DTOs arrived.
        val assortmentDtos = folderItems.assortmentMessageDtos ?: return
        val folders = assortmentDtos.map {
            EntityToModelMapper.toMailRecord(it, account.authenticationId.value)
        }
        uidsRef.element = SaveFolderListUtils.saveFoldersInfo(context, account, folders, false, organizationStatus, folderItems.addressDtos, appPrefs)
        folderIdsRef.element = owner.updateMessageListFor(account, folderKey, messageIdsRef.element, item.messageListItems, 0, true)
        owner.loadMessageStatuses(account.accountId.value, folderKey, item.messageDetailItems)
    }

    /**
     * The data argument is ignored; every call returns the constructor flag.
     */
    override suspend fun shouldContinue(data: PushedMessageDetailResultModel?): Boolean {
        return continueFetch
    }
}
