/*
 * Schedules and tracks per-folder IMAP sync jobs through WorkManager, using tags built from the
 * account and folder IDs. saveFolders picks folders with at least 2,000 messages that have no
 * syncing or succeeded job, orders them with SystemFolderComparator and enqueues one
 * network-constrained request per folder. Reads go through the account tag: getFolderStates
 * observes it as a Flow and carries earlier states forward, while isFolderLoaded and saveFolders
 * take a one-shot snapshot through getSyncInfosByAccountId. Folder IDs are read back out of the
 * folder tag, so the two tag builders must stay in step.
 */
package app.mail.migration

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.account6.FolderModel
import app.appeal.FolderDataModel
import app.mail.util.SystemFolderComparator
import app.mail4.toFolderEntity
import app.repository.FolderStateRepository
import jp.co.weltalin.android.ymail.nativeapp.ImapUidAndDateSyncWorker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.suspendCancellableCoroutine
import mail.detail.ImapUidDateSyncInfo
import mail.detail.SyncState
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ImapUidAndDateSyncRepositoryImpl(
    private val context: Context
): FolderStateRepository {
    override fun getFolderState(
        accountId: Long,
        folderId: String
    ): Flow<ImapUidDateSyncInfo> {
        // A folder with no tagged work is reported as SUCCEEDED, so a folder that was never
        // scheduled (for example one under 2,000 messages) reads as done.
        return getFolderStates(accountId).map { states ->
            states.find { it.folderId == folderId }
                ?: ImapUidDateSyncInfo(
                    accountId = accountId,
                    folderId = folderId,
                    state = SyncState.SUCCEEDED
                )
        }
    }

    override fun getFolderStates(accountId: Long): Flow<List<ImapUidDateSyncInfo>> {
        val liveData = WorkManager.getInstance(context)
            .getWorkInfosByTagLiveData(buildAccountTag(accountId))

        // Because scan starts from an empty list, that empty list is emitted first, before any
        // WorkInfo arrives; each later list is merged against the previous merged result.
        return liveData.asFlow()
            .map { workInfoList ->
                workInfoList.toSyncInfos(accountId)
            }
            .scan(emptyList<ImapUidDateSyncInfo>()) { previousValues, newValues ->
                newValues.mergeWithPreviousValues(previousValues)
            }
    }

    override suspend fun isFolderLoaded(
        accountId: Long,
        folderId: String
    ): Boolean {
        // This is true only while the folder's job is blocked, enqueued or running; a finished job
        // or no job at all gives false.
        return getSyncInfosByAccountId(accountId)
            .find { it.folderId == folderId }
            ?.state == SyncState.SYNCING
    }

    override suspend fun saveFolders(
        accountId: Long,
        folders: List<FolderDataModel>
    ) {
        // Jobs that failed or were cancelled map to FAILED and are not excluded here, so calling
        // this again enqueues those folders once more.
        val request = getSyncInfosByAccountId(accountId)
            .filter { it.state == SyncState.SYNCING || it.state == SyncState.SUCCEEDED }
            .map { it.folderId }
            .let { syncingFolderIds ->
                folders
                    // skip folders that are already syncing or synced
                    .filterNot { folder ->
                        val folderId = folder.folderId.value
                        folderId in syncingFolderIds
                    }
                    .filter { it.totalCount >= 2_000 }
                    .map { it.toFolderEntity() }
                    .sortedWith(SystemFolderComparator())
                    .map { folderEntity ->
                        buildWorkRequest(
                            accountId = accountId,
                            folderModel = folderEntity
                        )
                    }
            }

        // An empty batch is never passed to enqueue.
        if (request.isNotEmpty()) {
            WorkManager.getInstance(context)
                .enqueue(request)
        }
    }

    /**
     * Pairs each new entry with the previous entry for the same account and folder. If the state
     * is unchanged, the previous object is kept, along with its previousState; if it changed, the
     * old state is recorded. Example: previous SYNCING and new SUCCEEDED give SUCCEEDED with
     * previousState SYNCING, and a later SUCCEEDED keeps that same object. Folders that had no
     * previous entry pass through unchanged.
     */
    private fun List<ImapUidDateSyncInfo>.mergeWithPreviousValues(
        previousValues: List<ImapUidDateSyncInfo>
    ): List<ImapUidDateSyncInfo> {
        return this.map { syncInfo ->
            val previousSyncInfo = previousValues.find {
                it.folderId == syncInfo.folderId && it.accountId == syncInfo.accountId
            } ?: return@map syncInfo

            when {
                syncInfo.state == previousSyncInfo.state -> previousSyncInfo
                else -> syncInfo.copy(previousState = previousSyncInfo.state)
            }
        }
    }

    private fun buildWorkRequest(
        accountId: Long,
        folderModel: FolderModel
    ): OneTimeWorkRequest {
        // Each request carries the account tag, which all lookups query, and the folder tag, which
        // toSyncInfos parses to recover the folder ID.
        return OneTimeWorkRequestBuilder<ImapUidAndDateSyncWorker>()
            .setInputData(
                Data.Builder()
                    .putLong("KEY_ACCOUNT_ID", accountId)
                    .putString("KEY_FOLDER_ID", folderModel.getFid())
                    .putString("KEY_FOLDER_RAW_NAME", folderModel.getPath())
                    .build()
            )
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .addTag(buildAccountTag(accountId))
            .addTag(buildFolderTag(accountId = accountId, folderId = folderModel.fid.orEmpty()))
            .build()
    }

    private fun buildAccountTag(accountId: Long): String {
        return "TAG_IMAP_INITIAL_SYNC_$accountId"
    }

    private fun buildFolderTag(accountId: Long, folderId: String): String {
        // The folder tag is the account tag plus an underscore and the folder ID; for example,
        // account 7 and folder INBOX give TAG_IMAP_INITIAL_SYNC_7_INBOX.
        return "TAG_IMAP_INITIAL_SYNC_${accountId}_$folderId"
    }

    private suspend fun getSyncInfosByAccountId(
        accountId: Long
    ): List<ImapUidDateSyncInfo> {
        val workInfos: List<WorkInfo>? = WorkManager.getInstance(context)
            .getWorkInfosByTag(
                buildAccountTag(accountId)
            ).let { future ->
                when {
                    // A future that is already complete is read directly, and an
                    // ExecutionException is rethrown as its underlying cause.
                    future.isDone -> try {
                        future.get()
                    } catch (cause: ExecutionException) {
                        throw cause.cause ?: cause
                    }
                    else -> suspendCancellableCoroutine { continuation ->
                        future.addListener(
                            {
                                // Otherwise the coroutine suspends until the future completes. The
                                // listener runs on the completing thread, and a cancelled future
                                // cancels the coroutine instead of failing it.
                                try {
                                    continuation.resume(future.get())
                                } catch (throwable: Throwable) {
                                    val cause = throwable.cause ?: throwable
                                    if (throwable is CancellationException) {
                                        continuation.cancel(cause)
                                    } else {
                                        continuation.resumeWithException(cause)
                                    }
                                }
                            },
                            Executor { it.run() }
                        )

                        continuation.invokeOnCancellation {
                            // Cancelling the waiting coroutine cancels the future without
                            // interrupting it.
                            future.cancel(false)
                        }
                    }
                }
            }
        return workInfos?.toSyncInfos(accountId) ?: emptyList()
    }

    private fun List<WorkInfo>.toSyncInfos(accountId: Long): List<ImapUidDateSyncInfo> {
        // The prefix is the folder tag with an empty folder ID, such as
        // "TAG_IMAP_INITIAL_SYNC_7_". The account tag itself has no trailing underscore and does
        // not match, so work without a folder tag is skipped.
        val prefix = buildFolderTag(accountId, "")
        val result = mutableListOf<ImapUidDateSyncInfo>()
        this.forEach { workInfo: WorkInfo ->
            val tag = workInfo.tags.find { tag -> tag.startsWith(prefix) } ?: return@forEach
            val folderId = tag.removePrefix(prefix)

            // Blocked, enqueued and running jobs all count as SYNCING, and failed and cancelled
            // jobs both count as FAILED. Several jobs for one folder give several entries, and
            // callers using find take the first.
            val state = when (workInfo.state) {
                WorkInfo.State.BLOCKED,
                WorkInfo.State.ENQUEUED,
                WorkInfo.State.RUNNING -> SyncState.SYNCING
                WorkInfo.State.SUCCEEDED -> SyncState.SUCCEEDED
                WorkInfo.State.FAILED,
                WorkInfo.State.CANCELLED -> SyncState.FAILED
            }
            result.add(
                ImapUidDateSyncInfo(
                    accountId = accountId,
                    folderId = folderId,
                    state = state
                )
            )
        }
        return result
    }

    companion object
}
