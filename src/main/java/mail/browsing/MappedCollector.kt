/*
 * Hides loading states from a downstream collector of folder results.
 */
package mail.browsing

import app.appeal.FolderResultModel
import app.folder.Resource
import app.folder.ResourceStatus
import kotlinx.coroutines.flow.FlowCollector

class MappedCollector(
    private val delegate: FlowCollector<Resource<FolderResultModel>?>,
) : FlowCollector<Resource<FolderResultModel>> {
    override suspend fun emit(value: Resource<FolderResultModel>) {
        // LOADING becomes null; every other status is passed through as the same object.
        val next: Resource<FolderResultModel>? = if (value.status == ResourceStatus.LOADING) null else value
        delegate.emit(next)
    }
}
