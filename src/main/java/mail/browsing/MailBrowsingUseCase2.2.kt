package mail.browsing

import account.AccountModel
import app.folder.MailFilter
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

class MailBrowsingUseCase2(private val mailBrowsingRepository: MailBrowsingRepository) {



    /**
     * The flow is cold, so no repository call runs until it is collected.
     */
    suspend fun getMoreMailList(account: AccountModel, parentFolderId: String, searchQuery: String, getMoreDirection: Int, nextOrPreviousCursor: String, limit: Int): Flow<Resource<MessageListResultModel>> = flow {
        MailBrowsingUseCase2.GetMoreMailListCoroutine(limit, this@MailBrowsingUseCase2, account, parentFolderId, searchQuery, getMoreDirection, nextOrPreviousCursor).invoke(this)
    }

    internal class GetMoreMailListCoroutine(private val limit: Int, private val useCase: MailBrowsingUseCase2, private val account: AccountModel, private val folderId: String, private val queryText: String, private val position: Int, private val cursor: String) {
        suspend operator fun invoke(collector: FlowCollector<Resource<MessageListResultModel>>) {
            var parentAuthenticationId: AuthenticationId?
            val folderLocalActionIsSuccess: Boolean = withContext(Dispatchers.IO) {
                LocalActionSuccessCheck(useCase, account, folderId)
            }

            parentAuthenticationId = withContext(Dispatchers.IO) {
                ParentAuthIdFetcher(useCase, account)
            }
            if (folderLocalActionIsSuccess && limit >= 0) {
                val addedUids = Ref.IntRef()
                // Inside this branch limit is at least 0, so this always ends as position + 1. For
                // example, position 4 gives offset 5.
                addedUids.element = position
                if (limit >= 0) {
                    addedUids.element = position + 1
                }
                val totalMessageCount = Ref.IntRef()
                val addedMessageCount = Ref.IntRef()
                val listFromAsc: MutableList<MessageListDataModel> = mutableListOf()
                val addedMessages = Ref.ObjectRef<Collection<MessageListDataModel>>()
                addedMessages.element = emptyList()
                val cursorRef = Ref.ObjectRef<String?>()
                val mailListByOffset =
                    useCase.mailBrowsingRepository.getMailListByOffset(account, folderId, queryText, addedUids.element, null, limit, true, parentAuthenticationId?.value)
                val countingMailListFlow = CountingMailListFlow(mailListByOffset, cursor, addedMessageCount, totalMessageCount)
                // transformLatest cancels the work for an earlier value once a newer one arrives,
                // so only the latest follow-up request reaches the collector. The Ref holders are
                // shared with the flows built here and below, so their values depend on the order
                // in which those flows are collected.
                val flatMapLatest = countingMailListFlow.transformLatest(
                    MoreMailListLatestTransform(addedMessageCount, addedMessages, totalMessageCount, listFromAsc, limit, addedUids, cursorRef, cursor, position, useCase, account, folderId, queryText, parentAuthenticationId)::invokeTransform)

                val mergedMailListFlow = MergedMailListFlow(flatMapLatest, cursorRef, totalMessageCount, addedMessages, listFromAsc)
                collector.emitAll(mergedMailListFlow)
            } else {
                val mailListByOffset =
                    useCase.mailBrowsingRepository.getMailListByOffset(account, folderId, queryText, (position * 2) + 1, cursor, limit, true, parentAuthenticationId?.value)
                val mailListMappedFlow = MailListMappedFlow(mailListByOffset, cursor)
                collector.emitAll(mailListMappedFlow)
            }
        }

    }

    internal class FlatMapLatestCollector(private val addedMessageCount: Ref.IntRef, private val addedMessages: Ref.ObjectRef<Collection<MessageListDataModel>>, private val totalMessageCount: Ref.IntRef, private val listFromAsc: MutableList<MessageListDataModel>, private val limit: Int, private val addedUids: Ref.IntRef, private val cursorRef: Ref.ObjectRef<String?>, private val cursor: String, private val position: Int, private val useCase: MailBrowsingUseCase2, private val account: AccountModel, private val folderId: String, private val queryText: String, private val parentAuthenticationId: AuthenticationId?) {
        suspend fun invokeTransform(collector: FlowCollector<Resource<MessageListResultModel>>, countedValue: Resource<MessageListResultModel>) {
            // With no added messages the counted value passes through as is, and no second request
            // is made.
            collector.emitAll(if (addedMessageCount.element == 0) {
                flowOf(countedValue)
            } else {
                addedMessages.element = countedValue.data?.messages
                var maxLimit: Int
                var offset = 0
                // totalMessageCount is only overwritten for a non-empty list, so an empty or null
                // page keeps the earlier count.
                if (addedMessages.element != null && addedMessages.element?.isNotEmpty() == true) {
                    totalMessageCount.element = addedMessages.element?.size ?: 0
                }

                // listFromAsc is never cleared here, so it keeps growing with every value handled.
                addedMessages.element?.let {
                    listFromAsc.addAll(it)
                }

                maxLimit = addedMessageCount.element
                // With added messages, the next page starts after the first one. For example,
                // limit 20 and addedUids 5 give offset 25, and cursorRef is left as it was.
                // Otherwise the request uses the caller's cursor from offset 0.
                if (maxLimit > 0) {
                    offset = limit + addedUids.element
                } else {
                    cursorRef.element = cursor
                    maxLimit = if (limit > 0) position * 2 + 1 else position
                }

                val mailListByOffset = useCase.mailBrowsingRepository.getMailList(account, folderId, queryText, maxLimit, cursorRef.element,
                    offset, MailFilter.FLAG, true, parentAuthenticationId?.value
                )
                mailListByOffset
            })
        }
    }

}

/**
 * Only SUCCESS values are rebuilt from the filtered messages. Every other status passes through
 * untouched.
 */
internal class MapSuccessFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: String) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(MapSuccessCollector(collector, folderId))
    }

    internal class MapSuccessCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: String) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    // A null message list is passed to the filter as size -1.
                    val size = messages?.size ?: -1
                    val filtered = MailUidHelper.filterMessagesByUid(messages, result?.uids, size, folderId)
                    val filteredMessages = filtered.first ?: emptyList()
                    val index = filtered.second
                    val uids = MailUidHelper.filterUidsByIndex(result?.uids, folderId, index)
                    // messageCount always equals the filtered list's size, and uids are re-derived
                    // from the filter index.
                    resource = Resource.success(MessageListResultModel(result?.summary, totalCount = result?.totalCount, messages = filteredMessages, uids = uids, messageCount = filteredMessages.size))
                }
                else -> {}
            }
            collector.emit(resource)
        }
    }
}


internal class RemoveMailMapFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: String, private val addedMessageCountRef: Ref.IntRef, private val totalMessageCount: Ref.IntRef) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(RemoveMailMapCollector(collector, folderId, addedMessageCountRef, totalMessageCount))
    }


    internal class RemoveMailMapCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: String, private val addedMessageCountRef: Ref.IntRef, private val totalMessageCountRef: Ref.IntRef) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    val size = messages?.size ?: -1
                    val filtered = MailUidHelper.filterMessagesByUid(messages, result?.uids, size, folderId)
                    // These writes go to Ref holders shared with other flows, which read the
                    // filter index and the remaining size.
                    addedMessageCountRef.element = filtered.second
                    totalMessageCountRef.element = filtered.first?.size ?: 0
                    // Uids of the remaining messages, leaving out the given one
                    val uids = filtered.first?.filter { it.uid != folderId }?.map { it.uid }
                    resource = Resource.success(result?.copy(messages = filtered.first, uids = uids, messageCount = totalMessageCountRef.element))
                }
                else -> {}
            }
            collector.emit(resource)
        }
    }
}

internal class DistinctMailFlow(private val mailListMappedFlow: Flow<Resource<MessageListResultModel>>, private val folderId: Ref.ObjectRef<String?>, private val addedMessageSize : Ref.IntRef, private val lastUid : Ref.ObjectRef<*>, private val listFromAsc: MutableList<MessageListDataModel>) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        mailListMappedFlow.collect(DistinctMailCollector(collector, folderId, addedMessageSize, lastUid, listFromAsc))
    }


    internal class DistinctMailCollector(private val collector: FlowCollector<Resource<MessageListResultModel>>, private val folderId: Ref.ObjectRef<String?>,  private val addedMessageCountRef: Ref.IntRef, private val lastUid: Ref.ObjectRef<*>, private val listFromAsc: MutableList<MessageListDataModel>) : FlowCollector<Resource<MessageListResultModel>> {
        override suspend fun emit(messageData: Resource<MessageListResultModel>) {
            var resource = messageData
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val result = resource.data
                    val messages = result?.messages
                    val size = messages?.size ?: -1
                    // folderId.element must be non-null, because casting null to String throws.
                    val filtered = MailUidHelper.filterMessagesByUid(messages, result?.uids, size, folderId.element as String)
                    val filteredMessages = filtered.first ?: emptyList()
                    val uids = ArrayList<String>()
                    val index = filtered.second
                    if (filteredMessages.isNotEmpty()) {
                        // This count adds up over every emission rather than being reset.
                        addedMessageCountRef.element += filteredMessages.size
                    }
                    // Messages are only appended once an index was found and lastUid is set.
                    // Otherwise the list is emitted unchanged.
                    if (index >= 0 && lastUid.element != null) {
                        listFromAsc.addAll(filteredMessages)
                        listFromAsc.distinctBy { it.uid }
                    }
                    // The shared mutable list itself is emitted as messages, and uids is always
                    // empty here.
                    resource = Resource.success(MessageListResultModel(result?.summary, totalCount = result?.totalCount, messages = listFromAsc, uids = uids, messageCount = addedMessageCountRef.element))
                }
                ResourceStatus.LOADING -> {}
                ResourceStatus.ERROR -> {
                    // An error is re-emitted without its data, keeping only the message.
                    resource = Resource.error(null, resource.message)
                }
            }
            collector.emit(resource)
        }
    }
}
