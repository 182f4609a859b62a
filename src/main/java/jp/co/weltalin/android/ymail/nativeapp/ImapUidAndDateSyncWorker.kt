package jp.co.weltalin.android.ymail.nativeapp

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import account.AccountId
import app.account.AccountUseCase
import app.folder.ResourceStatus
import app.repository.FolderApi
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.lastOrNull

/**
 * Stores the UIDs and dates of one IMAP folder, as enqueued by ImapUidAndDateSyncRepositoryImpl
 * with the account id, the folder id and the folder's name on the server. A failed run stays
 * failed, and the repository requests that folder again the next time folders are saved.
 */
@HiltWorker
class ImapUidAndDateSyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
    private val accountUseCase: AccountUseCase,
    private val folderApi: FolderApi
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        val accountId = inputData.getLong("KEY_ACCOUNT_ID", -1L)
        val folderId = inputData.getString("KEY_FOLDER_ID")
        val rawFolderName = inputData.getString("KEY_FOLDER_RAW_NAME")
        if (accountId == -1L || folderId == null || rawFolderName == null) {
            return Result.failure()
        }
        val accountModel = accountUseCase.findById(AccountId(accountId)) ?: return Result.failure()
        // The flow ends with an error, or once every chunk of UIDs is stored.
        val last = folderApi.getFolder(accountModel, folderId, rawFolderName).lastOrNull()
        return if (last?.status == ResourceStatus.ERROR) Result.failure() else Result.success()
    }
}
