/*
 * Fetches a message list for a query and a set of uids through the NetworkBoundResource hooks: a
 * database read, a network call, a save step and a continue check. State moves through
 * caller-owned Ref.ObjectRef holders. createFlow hands the count and message-id refs to
 * UidExecuteApi, and saveApiResponseResult overwrites the uid and folder-id refs. loadFromDb reads
 * those refs, so its result reflects a save only if it runs after one.
 */
package app.mail.repository

import account.AccountModel
import actionqueue.SaveFolderListUtils
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.mail3.MailUidHelper
import app.mapper.EntityToModelMapper
import app.prefs.AppPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListResultModel
import search.SearchMessageApi
import kotlin.jvm.internal.Ref

/**
 * uids is the fixed input sent to the API, while uidsRef holds the uid list returned by the save
 * step; writes to any ref stay visible to the caller.
 */
class MailListByUidFetcher(
    private val uidsRef: Ref.ObjectRef<List<String?>>,
    private val owner: MailBrowsingRepositoryImpl,
    private val account: AccountModel,
    private val organizationStatus: TelreBexStatusItem?,
    private val appPrefs: AppPrefs,
    private val folderIdsRef: Ref.ObjectRef<List<String?>>,
    private val messageIdsRef: Ref.ObjectRef<List<String>>,
    private val continueFetch: Boolean,
    private val totalCountRef: Ref.ObjectRef<Int?>,
    private val unreadCountRef: Ref.ObjectRef<Int?>,
    private val folderKey: String,
    private val searchApi: SearchMessageApi,
    private val query: String,
    private val uids: List<String?>?,
    private val limit: Int
) : NetworkBoundResource<GetMessageListResponseDtos, MessageListResultModel>() {

    override suspend fun loadFromDb(): Flow<MessageListResultModel> {
        // Only the first emission of the thread query is taken, giving a one-time snapshot; a null
        // list leaves folders null for both the result and collectFolderIds.
        val folders = owner.getThreadDao().getThreads(account.accountId.value).first()?.map {
            EntityToModelMapper.toMailRecord(it, account.authenticationId.value)
        }
        return flowOf(
            MessageListResultModel(
                folders = folders,
                totalCount = totalCountRef.element,
                totalUnreadCount = unreadCountRef.element,
                messages = owner.loadTelreBexList(account, null, folderIdsRef.element, folderKey, organizationStatus),
                folderIds = folderIdsRef.element,
                folderKeys = MailUidHelper.collectFolderIds(uidsRef.element, folders)
            )
        )
    }

    /**
     * The flow is cold and emits one value, so UidExecuteApi runs once per collection and never
     * before it.
     */
    override suspend fun createFlow(): Flow<ApiResult<GetMessageListResponseDtos>> {
        return flow {
            emit(
                UidExecuteApi(
                    searchApi = searchApi,
                    account = account,
                    query = query,
                    uids = uids,
                    limit = limit,
                    totalCountRef = totalCountRef,
                    unreadCountRef = unreadCountRef,
                    messageIdsRef = messageIdsRef,
                    organizationStatus = organizationStatus
                )
            )
        }
    }

    override suspend fun saveApiResponseResult(item: GetMessageListResponseDtos) {
        val context = owner.getContext()
        val folderItems = item.folderItems
        // Without assortment DTOs the method returns before either ref is written, so loadFromDb
        // keeps the earlier lists.
        val assortmentDtos = folderItems.assortmentMessageDtos ?: return
        val folders = assortmentDtos.map {
            EntityToModelMapper.toMailRecord(it, account.authenticationId.value)
        }
        uidsRef.element = SaveFolderListUtils.saveFoldersInfo(context, account, folders, false, organizationStatus, folderItems.addressDtos, appPrefs)
        // Reads messageIdsRef, the same holder given to UidExecuteApi in createFlow, and stores
        // the returned folder ids for loadFromDb.
        folderIdsRef.element = owner.updateSearchListFor(account.accountId.value, account.authenticationId.value, messageIdsRef.element, item.messageListItems, 0, false, organizationStatus)
    }

    /**
     * The data argument is ignored; every call returns the constructor flag.
     */
    override suspend fun shouldContinue(data: MessageListResultModel?): Boolean {
        return continueFetch
    }
}
