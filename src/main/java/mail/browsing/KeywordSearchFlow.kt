package mail.browsing

import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

/**
 * Routes every upstream emission through UnreadFilterCollector, which writes into the count and
 * offset refs the caller also holds.
 */
class KeywordSearchFlow(
    private val flow: Flow<Resource<MessageListResultModel>>,
    private val label: String?,
    private val countRef: kotlin.jvm.internal.Ref.IntRef,
    private val offsetRef: kotlin.jvm.internal.Ref.IntRef
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(collector: FlowCollector<Resource<MessageListResultModel>>) {
        flow.collect(
            UnreadFilterCollector(
                downstream = collector,
                uid = label,
                totalMatches = countRef,
                addedCount = offsetRef
            )
        )
    }
}
