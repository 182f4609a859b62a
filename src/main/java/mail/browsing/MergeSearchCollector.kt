/*
 * Folds each page of a message-list resource stream into running state held in Ref holders and a
 * mutable list, then forwards a rebuilt resource downstream. Successful pages go through
 * MailUidHelper.pageMessagesByUid with the current offset uid. The cleaned rows add to the shared
 * count and, when allowed, to the accumulated list. Because that state comes in through the
 * constructor, it persists across emissions and is shared with any other collector given the same
 * holders.
 */
package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel

/**
 * @param accumulated            receives the paged rows while [totalMatches] is set.
 */
internal class MergeSearchCollector(
    private val downstream: FlowCollector<Resource<MessageListResultModel>>,
    private val uidRef: Ref.ObjectRef<String>,
    private val addedCount: Ref.IntRef,
    private val totalMatches: Ref.ObjectRef<Int?>,
    private val accumulated: MutableList<MessageListDataModel>,
) : FlowCollector<Resource<MessageListResultModel>> {

    override suspend fun emit(value: Resource<MessageListResultModel>) {
        val emitted = when (value.status) {
            ResourceStatus.SUCCESS -> {
                val data = value.data
                val rows = data?.messages;

                // The size argument falls back to -1 when the page has no message list.
                // uidRef.element is read on every emission, so a change to it affects the next
                // page.
                val result = MailUidHelper.pageMessagesByUid(
                    messageList = rows,
                    addedUidList = data?.addedMailUidList,
                    size = rows?.size ?: -1,
                    offsetMid = uidRef.element,);

                val cleaned = result.first ?: emptyList()
                // Nothing is added to this list, so the emitted added uid list is always empty.
                val newRowOwnIds = ArrayList<String>()
                val offsetPosition = result.second

                if (cleaned.isNotEmpty()) {
                    // The count is cumulative across pages: with 5 already counted and a page of 3
                    // cleaned rows, it becomes 8.
                    addedCount.element += cleaned.size
                }

                // Builds a uid-unique view of the accumulated rows; the result is not used.
                if (offsetPosition >= 0 && totalMatches.element != null) {
                    // Rows are kept only when the helper's index is non-negative and totalMatches
                    // is set; otherwise the page is still counted above but not listed.
                    accumulated.addAll(cleaned)
                    val seenIds = HashSet<String>()
                    accumulated.filter { row -> seenIds.add(row.uid) }
                }

                // The emitted messages are the accumulated list itself, so they hold every page
                // kept so far rather than just this one.
                Resource.success(
                    MessageListResultModel(
                        folders = data?.folders,
                        totalMatches = data?.totalMatches,
                        responseMessageCount = data?.responseMessageCount,
                        messages = accumulated,
                        addedMailUidList = newRowOwnIds,
                        addedMessageCount = addedCount.element,
                    ),
                )
            }

            // An error is replaced by a new Resource.error(null, null) instead of forwarding
            // value.
            ResourceStatus.ERROR   -> Resource.error(null, null)

            // Loading values pass through untouched.
            ResourceStatus.LOADING -> value
        }
        downstream.emit(emitted)
    }
}
