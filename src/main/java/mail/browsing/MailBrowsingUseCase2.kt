package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import app.repository.MailApi
import app.repository.MailSyncService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

class MailBrowsingUseCase2(
    private val accountRepository: AccountRepository,
    private val mailBrowsingRepository: MailApi,
    private val mailOperationRepository: MailSyncService
) {
    /**
     * 未読フィルタ用のauthenticationIdを取得
     */
    private suspend fun unreadFilterAuthIdFetcher(account: AccountModel): AuthenticationId? {
        // Only the first emission of the account flow is read. The result is null when that list
        // is empty.
        val accounts = accountRepository.observeAccounts(account).first()
        return accounts.firstOrNull()?.authenticationId
    }

    /**
     * 追加読み込み用の親authenticationIdを取得
     */
    private suspend fun parentAuthIdFetcher(account: AccountModel): AuthenticationId? {
        val accounts = accountRepository.observeAccounts(account).first()
        return accounts.firstOrNull()?.authenticationId
    }

    /**
     * ローカルアクション成功判定
     */
    private suspend fun localActionSuccessCheck(
        account: AccountModel,
        mailUid: String
    ): Boolean {
        // The result is whatever hasPendingSync returns for this account and uid.
        return mailOperationRepository.hasPendingSync(account, mailUid)
    }
}

private suspend inline fun FlowCollector<Resource<MessageListResultModel>>.flatMapLatestCollector(
    e: Resource<MessageListResultModel>,
    currentCursor: Ref.IntRef,
    prevMessages: Ref.ObjectRef<List<MessageListDataModel>?>,
    currentOffset: Ref.IntRef,
    mergedMessages: MutableList<MessageListDataModel>,
    rawCursor: Int,
    fixedCursor: Ref.IntRef,
    anchorUid: Ref.ObjectRef<String>,
    mailUid: String,
    currentCount: Int,
    mailBrowsingRepository: MailApi,
    account: AccountModel,
    appFid: String,
    senderStr: String,
    unreadAuthId: AuthenticationId?
) {
    // A cursor of 0 passes the upstream value on unchanged and makes no further request.
    val newFlow = if (currentCursor.element == 0) {
        flowOf(e)
    } else {
        prevMessages.element = e.data?.messages
        // The offset is only updated for a non-empty page, so a null or empty page keeps the
        // previous offset.
        if (!prevMessages.element.isNullOrEmpty()) {
            currentOffset.element = prevMessages.element!!.size
        }
        // The previous page is kept in mergedMessages so the next request's results can be added
        // after it.
        mergedMessages.addAll(prevMessages.element.orEmpty())

        val effectiveCursor: Int
        val effectiveOffset: Int
        // A positive cursor continues from the absolute position, for example rawCursor 20 plus
        // fixedCursor 5 gives offset 25, and the cursor is reused as the request size.
        if (currentCursor.element > 0) {
            effectiveOffset = rawCursor + fixedCursor.element
            effectiveCursor = currentCursor.element
        } else {
            // A negative cursor restarts at offset 0 around mailUid. When rawCursor is positive
            // the size becomes currentCount * 2 + 1, for example 10 gives 21.
            anchorUid.element = mailUid
            effectiveOffset = 0
            effectiveCursor = if (rawCursor > 0) {
                currentCount * 2 + 1
            } else {
                currentCount
            }
        }
        mailBrowsingRepository.getMailListByOffset(
            account,
            appFid,
            senderStr,
            effectiveCursor,
            anchorUid.element,
            effectiveOffset,
            true,
            unreadAuthId?.value
        )
    }
    // The caller suspends until the chosen flow completes.
    emitAll(newFlow)
}

private class MailListMappedCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: String
) : FlowCollector<Resource<MessageListResultModel>> {
    /**
     * Only SUCCESS values are re-paged around the anchor. LOADING and ERROR pass through
     * unchanged.
     */
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                // -1 marks missing data or a missing message list, so it differs from an empty
                // list, which gives 0.
                val rawCursor = data?.messages?.size ?: -1
                val paged = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid
                )
                // A null page becomes an empty list, so addedMessageCount is 0 and not absent.
                val page = paged.first.orEmpty()
                val cursor = paged.second
                collector.emit(
                    Resource.success(
                        MessageListResultModel(
                            folders = data?.folders,
                            totalMatches = data?.totalMatches,
                            responseMessageCount = data?.responseMessageCount,
                            messages = page,
                            addedMailUidList = MailUidHelper.removeAddedUid(
                                data?.addedMailUidList,
                                anchorMailUid,
                                cursor
                            ),
                            addedMessageCount = page.size
                        )
                    )
                )
            }

            else -> collector.emit(value)
        }
    }
}

private class MailListMappedFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: String
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(MailListMappedCollector(collector, anchorMailUid))
    }
}

/**
 * The anchor is fixed when the flow is built. Each collection wraps the downstream collector in a
 * new MailListMappedCollector.
 */
private inline fun Flow<Resource<MessageListResultModel>>.mapMessageListByAnchor(
    anchorMailUid: String
): Flow<Resource<MessageListResultModel>> {
    return MailListMappedFlow(
        source = this,
        anchorMailUid = anchorMailUid
    )
}

private class CountingMailListCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: String,
    private val currentCursor: Ref.IntRef,
    private val currentCount: Ref.IntRef
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rawCursor = data?.messages?.size ?: -1
                val pageResult = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid
                )
                // These refs are written before emitting downstream, so any reader of
                // currentCursor or currentCount during that emit sees this page's values.
                currentCursor.element = pageResult.second
                currentCount.element = pageResult.first?.size ?: 0
                collector.emit(
                    Resource.success(
                        data?.copy(
                            messages = pageResult.first,
                            addedMailUidList = pageResult.first?.filterNot { message ->
                                message.uid == anchorMailUid
                            }?.map { message -> message.uid },
                            addedMessageCount = currentCount.element
                        )
                    )
                )
            }

            else -> collector.emit(value)
        }
    }
}

private class CountingMailListFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: String,
    private val currentCursor: Ref.IntRef,
    private val currentCount: Ref.IntRef
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(
            CountingMailListCollector(
                collector = collector,
                anchorMailUid = anchorMailUid,
                currentCursor = currentCursor,
                currentCount = currentCount
            )
        )
    }
}

private inline fun Flow<Resource<MessageListResultModel>>.countMessageListByAnchor(
    anchorMailUid: String,
    currentCursor: Ref.IntRef,
    currentCount: Ref.IntRef
): Flow<Resource<MessageListResultModel>> {
    return CountingMailListFlow(
        source = this,
        anchorMailUid = anchorMailUid,
        currentCursor = currentCursor,
        currentCount = currentCount
    )
}

/**
 * The anchor is held by reference, so a change made through the same ref, as at the anchorUid
 * assignment above, is used on later emissions.
 */
private class MergedMailListCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val anchorMailUid: Ref.ObjectRef<String>,
    private val currentCount: Ref.IntRef,
    private val currentCursor: Ref.ObjectRef<Any?>,
    private val mergedMessages: MutableList<MessageListDataModel>
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        val mapped: Resource<MessageListResultModel> = when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rawCursor = data?.messages?.size ?: -1
                val paged = MailUidHelper.pageMessagesByUid(
                    data?.messages,
                    data?.addedMailUidList,
                    rawCursor,
                    anchorMailUid.element
                )
                val mappedMessages = paged.first.orEmpty()
                val nextCursor = paged.second
                val nextMailUidList = mutableListOf<String>()
                if (mappedMessages.isNotEmpty()) {
                    // The count adds up across emissions and is never reset here.
                    currentCount.element += mappedMessages.size
                }
                // Pages are only appended when the cursor is non-negative and currentCursor holds
                // a value. Otherwise the accumulated list is emitted as it was.
                if (nextCursor >= 0 && currentCursor.element != null) {
                    mergedMessages.addAll(mappedMessages)
                    val uniqueMessages = hashSetOf<String>()
                    mergedMessages.filter { message ->
                        uniqueMessages.add(message.uid)
                    }
                }
                Resource.success(
                    MessageListResultModel(
                        folders = data?.folders,
                        totalMatches = data?.totalMatches,
                        responseMessageCount = data?.responseMessageCount,
                        messages = mergedMessages,
                        addedMailUidList = nextMailUidList,
                        addedMessageCount = currentCount.element
                    )
                )
            }

            // LOADING values are forwarded as they are, including any data they carry.
            ResourceStatus.LOADING -> value

            // ERROR drops the data and keeps only errorItem.
            ResourceStatus.ERROR -> Resource.error(data = null, errorItem = value.errorItem)
        }
        collector.emit(mapped)
    }
}

private class MergedMailListFlow(
    private val source: Flow<Resource<MessageListResultModel>>,
    private val anchorMailUid: Ref.ObjectRef<String>,
    private val currentCount: Ref.IntRef,
    private val currentCursor: Ref.ObjectRef<Any?>,
    private val mergedMessages: MutableList<MessageListDataModel>
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        source.collect(
            MergedMailListCollector(
                collector = collector,
                anchorMailUid = anchorMailUid,
                currentCount = currentCount,
                currentCursor = currentCursor,
                mergedMessages = mergedMessages
            )
        )
    }

}

private inline fun Flow<Resource<MessageListResultModel>>.mergeMessageListByAnchor(
    anchorMailUid: Ref.ObjectRef<String>,
    currentCount: Ref.IntRef,
    currentCursor: Ref.ObjectRef<Any?>,
    mergedMessages: MutableList<MessageListDataModel>
): Flow<Resource<MessageListResultModel>> {
    return MergedMailListFlow(
        source = this,
        anchorMailUid = anchorMailUid,
        currentCount = currentCount,
        currentCursor = currentCursor,
        mergedMessages = mergedMessages
    )
}
