/*
 * A cold flow that maps an untyped Resource stream to Resource<Boolean>.
 */
package mail.browsing

import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import state2.Settings2

class EmptySplitsFlow(
    private val upstream: Flow<Resource<*>>,
    private val settings: Settings2,
    private val folderUseCase: FolderUseCase,
) : Flow<Resource<Boolean>> {
    override suspend fun collect(collector: FlowCollector<Resource<Boolean>>) {
        // Each collect builds a new EmptySplitsCollector, so no state is shared between
        // collectors.
        upstream.collect(EmptySplitsCollector(collector, settings, folderUseCase))
    }
}
