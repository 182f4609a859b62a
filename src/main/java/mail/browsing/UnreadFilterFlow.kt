package mail.browsing

import app.folder.Resource
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import mail.detail.MessageListResultModel

/**
 * Passes every emission of [upstream] through an [UnreadFilterCollector].
 *
 * @param upstream     Flow whose emissions are transformed.
 * @param uid          uid handed to the paging helper and left out of the added uid list.
 * @param totalMatches receives the count returned by the paging helper.
 * @param addedCount   receives the number of paged rows.
 */
class UnreadFilterFlow(
    private val upstream: Flow<Resource<MessageListResultModel>>,
    private val uid: String,
    private val totalMatches: Ref.IntRef,
    private val addedCount: Ref.IntRef,
) : Flow<Resource<MessageListResultModel>> {
    /**
     * Each collect call builds a new collector, but both refs are shared, so they hold the counts
     * from the latest successful emission.
     */
    override suspend fun collect(
        collector: FlowCollector<Resource<MessageListResultModel>>,
    ) {
        // Emissions are forwarded one by one in upstream order; nothing is buffered.
        upstream.collect(
            UnreadFilterCollector(
                downstream = collector,
                uid = uid,
                totalMatches = totalMatches,
                addedCount = addedCount,
            ),
        )
    }
}
