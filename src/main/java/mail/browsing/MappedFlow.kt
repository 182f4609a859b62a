/*
 * A cold flow that replays its upstream through a new MappedCollector on each collect, so
 * subscribers receive null instead of loading states.
 */
package mail.browsing

import app.appeal.FolderResultModel
import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(
    private val upstream: Flow<Resource<FolderResultModel>>,
) : Flow<Resource<FolderResultModel>?> {
    override suspend fun collect(collector: FlowCollector<Resource<FolderResultModel>?>) {
        upstream.collect(MappedCollector(collector))
    }
}
