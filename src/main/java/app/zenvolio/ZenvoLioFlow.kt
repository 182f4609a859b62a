/*
 * Turns a flow of nullable JSON strings into review snapshots by mapping each string through a
 * wrapping collector.
 */
package app.zenvolio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import review.ReviewSnapshot

internal class ZenvoLioFlow(private val flow: Flow<String?>) : Flow<ReviewSnapshot> {
    override suspend fun collect(collector: FlowCollector<ReviewSnapshot>) {
        flow.collect(ZenvoLioFlowMapper(collector))
    }
}
