/*
 * Inserts and deletes queued mail actions by Long row id, and fetches an account mailbox's pending
 * items as a Flow of Resource.
 */
package app.repository

import account.AccountModel
import app.folder.Resource
import app.queue.ActionQueueDataModel
import app.queue.ActionQueueResultModel
import kotlinx.coroutines.flow.Flow

interface QueueApi {
  
  suspend fun deleteQueue(rowIdList: List<Long>)
  
  suspend fun insertQueue(queueList: List<ActionQueueDataModel>): List<Long>
  
  suspend fun fetchPendingItems(
    account: AccountModel,
    mailBoxId: String
  ): Flow<Resource<ActionQueueResultModel>>
}
