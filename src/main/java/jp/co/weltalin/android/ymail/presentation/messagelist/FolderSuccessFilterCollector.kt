/*
 * Forwards a value downstream only when it is a folder Resource with SUCCESS status.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import app.appeal.FolderResultModel
import app.folder.Resource
import app.folder.ResourceStatus
import kotlinx.coroutines.flow.FlowCollector

internal class FolderSuccessFilterCollector<T>(
    private val collector: FlowCollector<T>
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast requires every value to be a Resource; other statuses are swallowed, so
        // downstream sees nothing until a success arrives.
        if ((value as Resource<out FolderResultModel>).status == ResourceStatus.SUCCESS) {
            collector.emit(value)
        }
    }
}
