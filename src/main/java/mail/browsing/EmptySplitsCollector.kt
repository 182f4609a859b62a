/*
 * Turns each untyped Resource from an upstream flow into a Resource<Boolean> and passes it to the
 * wrapped collector, one emission in for each one out.
 */
package mail.browsing

import app.folder.Resource
import app.folder.ResourceStatus
import app.queue.LargeMessageOperationResultModel
import kotlinx.coroutines.flow.FlowCollector
import state2.Settings2

class EmptySplitsCollector(
    private val delegate: FlowCollector<Resource<Boolean>>,
    private val settings: Settings2,
    private val folderUseCase: FolderUseCase,
) : FlowCollector<Resource<*>> {
    override suspend fun emit(value: Resource<*>) {
        val next: Resource<Boolean> = when (value.status) {
            ResourceStatus.LOADING -> {
                // A loading item whose data is a LargeMessageOperationResultModel copies its
                // totalProgress into settings.timeout; when settings.isEnabled is true, every
                // loading item also cancels the mail operation repository's work.
                val model = value.data as? LargeMessageOperationResultModel
                model?.let { settings.timeout = it.totalProgress }
                if (settings.isEnabled) folderUseCase.mailOperationRepository.cancel()
                Resource.loading(null)
            }
            ResourceStatus.SUCCESS -> {
                (value.data as? Boolean)?.let { Resource.success(it) } ?: Resource.success(true)
            }
            // Errors always carry false plus the upstream errorItem.
            ResourceStatus.ERROR -> Resource.error(false, value.errorItem)
        }
        delegate.emit(next)
    }
}
