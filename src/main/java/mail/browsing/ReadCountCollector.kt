/*
 * Pages each successful message-list result by uid around the folder uid, records the pager's
 * offset and page size in the shared readCount and unreadCount arrays, and emits the rewritten
 * result. Other statuses pass through and leave the arrays untouched.
 */
package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

internal class ReadCountCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val folderUid: String?,
    private val readCount: IntArray,
    private val unreadCount: IntArray
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val remote = value.data
                val allRemote = remote?.messages
                val totalCount = allRemote?.size ?: -1

                val (pagedMessages, actualOffset) = MailUidHelper.pageMessagesByUid(
                    messageList = allRemote,
                    addedUidList = remote?.addedMailUidList,
                    size = totalCount,
                    offsetMid = folderUid
                )

                // These writes happen before emitting, so the downstream stage reads counts that
                // match the value it receives.
                readCount[0] = actualOffset
                unreadCount[0] = pagedMessages?.size ?: 0

                if (remote != null) {
                    // The folder uid's own message is left out of the added-uid list: a page with
                    // uids a, b, c and folderUid b yields a, c.
                    val indexUid = pagedMessages
                        ?.filter { it.uid != folderUid }
                        ?.map { it.uid }

                    val mapResult = remote.copy(
                        messages = pagedMessages,
                        addedMailUidList = indexUid,
                        addedMessageCount = unreadCount[0]
                    )
                    collector.emit(Resource.success(data = mapResult))
                } else {
                    // A success without data still updates the counters above and is emitted as a
                    // success carrying null.
                    collector.emit(Resource.success(data = null as MessageListResultModel?))
                }
            }
            else -> collector.emit(value)
        }
    }
}
