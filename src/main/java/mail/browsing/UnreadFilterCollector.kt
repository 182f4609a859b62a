package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

/**
 * @param totalMatches receives the count returned by the paging helper.
 * @param addedCount   receives the number of paged rows.
 */
internal class UnreadFilterCollector(
    private val downstream: FlowCollector<Resource<MessageListResultModel>>,
    private val uid: String?,
    private val totalMatches: Ref.IntRef,
    private val addedCount: Ref.IntRef,
) : FlowCollector<Resource<MessageListResultModel>> {

    override suspend fun emit(value: Resource<MessageListResultModel>) {
        // Only SUCCESS is rewritten; any other status passes through untouched and leaves both
        // refs at their previous values.
        val emitted = when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rows = data?.messages

                // When data or its rows are null, addedMessageCount is passed as -1 rather than 0.
                val results = MailUidHelper.pageMessagesByUid(
                    messageList = rows,
                    addedUidList = data?.addedMailUidList,
                    size = rows?.size ?: -1,
                    offsetMid = uid,);

                totalMatches.element = results.second;
                // A null row list from the helper counts as 0 added rows.
                addedCount.element = results.first?.size ?: 0;

                // The added uid list holds the paged rows' uids except the current one.
                Resource.success(data?.copy(
                    messages = results.first,
                    addedMailUidList = results.first?.filter { it.uid != uid }?.map { it.uid },
                    addedMessageCount = addedCount.element,
                ))
            }
            else -> value
        }
        downstream.emit(emitted)
    }
}
