/*
 * Builds the body of a folder-fetch flow, with an optional pending-sync check that must finish
 * before the fetch starts.
 */
package mail.browsing

import account.AccountModel
import app.appeal.FolderResultModel
import app.folder.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.withContext

class GetAllFlowLambda(
    private val checkPendingSync: Boolean,
    private val folderUseCase: FolderUseCase,
    private val account: AccountModel,
    private val folderName: String,
    private val refresh: Boolean,
) {
    suspend operator fun invoke(collector: FlowCollector<Resource<FolderResultModel?>>) {
        // The check runs on the IO dispatcher and its Boolean result is not read, so the fetch
        // follows whatever the check returns.
        if (checkPendingSync) {
            withContext(Dispatchers.IO) {
                GetAllSuspendLambda(folderUseCase, account, folderName).invoke()
            }
        }
        // Forwards every emission of the fetch flow in order and returns when that flow completes.
        collector.emitAll(folderUseCase.fetchFolders(account, folderName, refresh))
    }
}
