/*
 * Declares sync, resync and a total-only sync for one account's folder, each reported through a
 * Flow, along with saving queued actions and checking for pending work.
 */
package app.repository

import account.AccountModel
import app.folder.Resource
import app.queue.ActionQueueDataModel
import app.queue.LargeMessageOperationResultModel
import kotlinx.coroutines.flow.Flow

/**
 * Folder sync for an account. The sync calls suspend and then return a Flow of Resource results.
 */
interface MailSyncService {
  
  /**
   * Stores queued actions and returns Long ids, the same shape as QueueApi.insertQueue.
   */
  suspend fun saveQueue(
    queueList: List<ActionQueueDataModel>
  ): List<Long>
  
  suspend fun syncFolder(
    account: AccountModel,
    folderId: String,
    folderRawName: String?,
    mailBoxId: String?,
    total: Int,
    progressMax: Int
  ): Flow<Resource<LargeMessageOperationResultModel>>
  
  suspend fun resyncFolder(
    account: AccountModel,
    folderId: String,
    folderRawName: String?,
    mailBoxId: String?,
    total: Int,
    progressMax: Int
  ): Flow<Resource<LargeMessageOperationResultModel>>
  
  /**
   * Unlike syncFolder, this has no progressMax and reports only a Boolean.
   */
  suspend fun syncFolderWithTotal(
    account: AccountModel,
    folderId: String,
    folderRawName: String?,
    mailBoxId: String?,
    total: Int
  ): Flow<Resource<Boolean>>
  
  /**
   * Cancels ongoing synchronization.
   */
  fun cancel()
  
  /**
   * Suspends to answer whether this account's mailbox has sync work waiting.
   */
  suspend fun hasPendingSync(
    account: AccountModel,
    mailBoxId: String?
  ): Boolean
}
