/*
 * Wraps an upstream message-list flow so that each collection passes through a new
 * ReadCountCollector. Every collector writes into the same two arrays given here, so repeated or
 * concurrent collections overwrite each other's counts.
 */
package mail.browsing

import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

internal class ReadCountFlow(
    private val upstream: Flow<Resource<MessageListResultModel>>,
    private val folderUid: String?,
    private val readCount: IntArray,
    private val unreadCount: IntArray
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        upstream.collect(
            ReadCountCollector(
                collector,
                folderUid,
                readCount,
                unreadCount
            )
        )
    }
}
