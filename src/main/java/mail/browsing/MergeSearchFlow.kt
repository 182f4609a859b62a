/*
 * Wraps an upstream message-list flow so that each collection routes its emissions through a new
 * MergeSearchCollector bound to the shared holders.
 */
package mail.browsing

import app.folder.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListDataModel
import mail.detail.MessageListResultModel

/**
 * Passes every emission of [upstream] through a [MergeSearchCollector], which
 * appends the paged rows to [accumulated] and emits the accumulated rows.
 */
class MergeSearchFlow(
    private val upstream: Flow<Resource<MessageListResultModel>>,
    private val uidRef: Ref.ObjectRef<String>,
    private val addedCount: Ref.IntRef,
    private val totalMatches: Ref.ObjectRef<Int?>,
    private val accumulated: MutableList<MessageListDataModel>,
) : Flow<Resource<MessageListResultModel>> {
    override suspend fun collect(
        collector: FlowCollector<Resource<MessageListResultModel>>,
    ) {
        // The holders are passed in, not created here, so collecting this flow twice keeps adding
        // to the same count and the same list.
        upstream.collect(
            MergeSearchCollector(
                downstream = collector,
                uidRef = uidRef,
                addedCount = addedCount,
                totalMatches = totalMatches,
                accumulated = accumulated,
            ),
        )
    }
}
