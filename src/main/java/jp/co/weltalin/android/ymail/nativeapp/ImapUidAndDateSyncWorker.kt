package jp.co.weltalin.android.ymail.nativeapp

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import account.AccountId
import app.di.MainComponent
import app.folder.ResourceStatus
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.firstOrNull

/**
 * Loads the UIDs and dates of one large IMAP folder into the store, as queued by
 * ImapUidAndDateSyncRepositoryImpl ("KEY_ACCOUNT_ID", "KEY_FOLDER_ID", "KEY_FOLDER_RAW_NAME").
 * The work's state is the folder's sync state: it succeeds once the folder's list is stored and
 * fails when the input, the account or the load is not there.
 */
class ImapUidAndDateSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val accountId = inputData.getLong("KEY_ACCOUNT_ID", -1L)
        val folderId = inputData.getString("KEY_FOLDER_ID")
        val rawFolderName = inputData.getString("KEY_FOLDER_RAW_NAME")
        if (accountId == -1L || folderId == null || rawFolderName == null) {
            return Result.failure()
        }
        val component = EntryPointAccessors.fromApplication(applicationContext, MainComponent::class.java)
        val account = component.accountUseCase().findById(AccountId(accountId)) ?: return Result.failure()
        // Waits for the first answer that has finished loading.
        val resource = component.telvaTraUseCase().observeMails(account, folderId, rawFolderName)
            .firstOrNull { it.status != ResourceStatus.LOADING }
        return if (resource?.status == ResourceStatus.SUCCESS) Result.success() else Result.failure()
    }
}
