package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel

/**
 * Last stage of FlaggedMailListCoroutine's paged path. It pages every SUCCESS value around the
 * label held in labelRef and merges the page into allMessages, over the single-element arrays the
 * paging stage also writes.
 */
internal class FlaggedResultFlow(
    private val upstream: Flow<Resource<MessageListResultModel>>,
    private val labelRef: Array<String?>,
    private val unreadCount: IntArray,
    private val messagesRef: Array<List<MessageListDataModel>?>,
    private val allMessages: MutableList<MessageListDataModel>
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        upstream.collect { value ->
            val mapped = when (value.status) {
                ResourceStatus.SUCCESS -> {
                    val data = value.data
                    val paged = MailUidHelper.pageMessagesByUid(
                        data?.messages,
                        data?.addedMailUidList,
                        data?.messages?.size ?: -1,
                        labelRef[0]
                    )
                    val pageMessages = paged.first.orEmpty()
                    if (pageMessages.isNotEmpty() && paged.second >= 0 && messagesRef[0] != null) {
                        // The count adds up across emissions.
                        unreadCount[0] += pageMessages.size
                    }
                    // A page is merged only when the helper found the label and the paging stage
                    // has stored a batch.
                    if (paged.second >= 0 && messagesRef[0] != null) {
                        allMessages.addAll(pageMessages)
                    }
                    Resource.success(
                        MessageListResultModel(
                            folders = data?.folders,
                            totalMatches = data?.totalMatches,
                            responseMessageCount = data?.responseMessageCount,
                            messages = allMessages,
                            addedMailUidList = ArrayList<String>(),
                            addedMessageCount = unreadCount[0]
                        )
                    )
                }
                ResourceStatus.LOADING -> value
                ResourceStatus.ERROR -> Resource.error(data = null, errorItem = value.errorItem)
            }
            collector.emit(mapped)
        }
    }
}
