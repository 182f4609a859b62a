/*
 * Turns each search Resource into one downstream emission. Successful results are paged by uid and
 * folded into a message list and count held by the caller. LOADING items pass through unchanged,
 * and ERROR items lose their data.
 */
package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.mail3.MailUidHelper
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import kotlin.jvm.internal.Ref

class SearchPageCollector<T>(
    private val downstream: FlowCollector<Resource<MessageListResultModel>>,
    private val label: Ref.ObjectRef<Any?>,
    private val count: Ref.IntRef,
    private val result: Ref.ObjectRef<Any?>,
    private val messages: MutableList<MessageListDataModel>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The type parameter is not checked; each value is cast to a Resource of
        // MessageListResultModel.
        val resource = value as Resource<MessageListResultModel>
        val output = when (resource.status) {
            ResourceStatus.SUCCESS -> {
                val data = resource.data
                // When data or its message list is null, the size passed to the helper is -1.
                val total = data?.messages?.size ?: -1
                val pageResult = MailUidHelper.pageMessagesByUid(
                    messageList = data?.messages,
                    addedUidList = data?.addedMailUidList,
                    size = total,
                    offsetMid = label.element as String?
                )

                val pagedMessages = pageResult.first ?: emptyList()
                val pagedUids = pagedMessages.mapTo(ArrayList<String>()) { it.uid }
                val offset = pageResult.second

                // A negative offset or a null result ref leaves both the count and the list
                // untouched; the count also needs a non-empty page.
                if (pagedMessages.isNotEmpty() && offset >= 0 && result.element != null) {
                    count.element += pagedMessages.size
                }

                if (offset >= 0 && result.element != null) {
                    messages.addAll(pagedMessages)
                    // Duplicates by uid are dropped while keeping the first copy and the original
                    // order, so a held [a, b] plus a page [b, c] becomes [a, b, c].
                    val seen = HashSet<String>()
                    val unique = ArrayList<MessageListDataModel>()
                    for (m in messages) {
                        if (seen.add(m.uid)) {
                            unique.add(m)
                        }
                    }
                    messages.clear()
                    messages.addAll(unique)
                }

                // The emitted model carries the accumulated list and the running count, but
                // addedMailUidList holds only this page's uids.
                Resource.Companion.success(
                    MessageListResultModel(
                        folders = data?.folders,
                        totalMatches = data?.totalMatches,
                        responseMessageCount = data?.responseMessageCount,
                        messages = messages,
                        addedMailUidList = pagedUids,
                        addedMessageCount = count.element
                    )
                )
            }

            ResourceStatus.LOADING -> {
                resource
            }

            ResourceStatus.ERROR -> {
                Resource.Companion.error(
                    data = null,
                    errorItem = resource.errorItem
                )
            }
        }

        downstream.emit(output)
    }
}
