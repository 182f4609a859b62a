/*
 * Wraps a Resource flow so that each emission passes through a SearchPageCollector built around
 * the caller's label ref, count ref, result ref and message list.
 */
package mail.browsing

import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel
import kotlin.jvm.internal.Ref

class SearchPageFlow(
    private val flow: Flow<Resource<MessageListResultModel>>,
    private val label: Ref.ObjectRef<Any?>,
    private val count: Ref.IntRef,
    private val result: Ref.ObjectRef<Any?>,
    private val messages: MutableList<MessageListDataModel>
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        // Each collect call builds a new collector, but every one of them writes into the same
        // shared refs and list.
        flow.collect(
            SearchPageCollector<Any?>(
                downstream = collector,
                label = label,
                count = count,
                result = result,
                messages = messages
            )
        )
    }
}
