/*
 * Wraps an upstream message-list flow so that each collection runs it through a new
 * MappedReadCollector, which pages successful results around the given folder uid.
 */
package mail.browsing

import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

internal class MappedReadFlow(
    private val upstream: Flow<Resource<MessageListResultModel>>,
    private val folderUid: String?
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        upstream.collect(MappedReadCollector(collector, folderUid))
    }
}
