/*
 * Re-emits only the folder resources whose status is SUCCESS by collecting the source through
 * FolderSuccessFilterCollector; any other status is dropped.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import app.appeal.FolderResultModel
import app.folder.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FolderListFlow(private val source: Flow<Resource<out FolderResultModel>>) : Flow<Resource<out FolderResultModel>> {

    override suspend fun collect(collector: FlowCollector<Resource<out FolderResultModel>>) {
        source.collect(FolderSuccessFilterCollector(collector))
    }
}
