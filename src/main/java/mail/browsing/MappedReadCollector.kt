/*
 * Rewrites each successful message-list result into a uid-based page around the given folder uid
 * and passes every other status through unchanged.
 */
package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

internal class MappedReadCollector(
    private val collector: FlowCollector<Resource<MessageListResultModel>>,
    private val folderUid: String?
) : FlowCollector<Resource<MessageListResultModel>> {
    override suspend fun emit(value: Resource<MessageListResultModel>) {
        when (value.status) {
            ResourceStatus.SUCCESS -> {
                val remote = value.data
                val allRemote = remote?.messages
                // A null message list is reported to the paging helper as size -1 rather than 0.
                val totalCount = allRemote?.size ?: -1
                val (pagedMessages, actualOffset) = MailUidHelper.pageMessagesByUid(
                    messageList = allRemote,
                    addedUidList = remote?.addedMailUidList,
                    size = totalCount,
                    offsetMid = folderUid
                )
                // A null page becomes an empty list, so addedMessageCount is 0 rather than
                // missing.
                val finalMessages = pagedMessages ?: emptyList()
                // The added-uid list is trimmed relative to the folder uid and to the offset the
                // pager reported.
                val readUid =
                    MailUidHelper.removeAddedUid(remote?.addedMailUidList, folderUid, actualOffset)
                // Folders and total matches are copied from the remote result, while the messages
                // and added uids are the paged ones.
                val mapResult = MessageListResultModel(
                    folders = remote?.folders,
                    totalMatches = remote?.totalMatches,
                    messages = finalMessages,
                    addedMailUidList = readUid,
                    addedMessageCount = finalMessages.size
                )
                collector.emit(Resource.success(data = mapResult))
            }
            else -> collector.emit(value)
        }
    }
}
