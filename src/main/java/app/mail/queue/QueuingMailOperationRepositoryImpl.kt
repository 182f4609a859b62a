/*
 * Loads an account's pending mail operations as batches. It reads the undefined or failed rows,
 * collapses them, and deletes the rows whose ids are in the collapsed list. It then reads the
 * table again and batches what is left. The delete must run between the two reads.
 */
package app.mail.queue

import account.AccountModel
import app.folder.TaskState
import app.mail.store.ActionQueueDao
import app.mailqueue.MailOperationLoader
import app.queue.QueuingMailOperation
import kotlinx.coroutines.flow.first
import queuing.MailOperationBatcher
import queuing.MailOperationCollapser

class QueuingMailOperationRepositoryImpl(
    private val actionQueueDao: ActionQueueDao,
) : MailOperationLoader {

    override suspend fun loadQueuedOperations(account: AccountModel): List<List<QueuingMailOperation>> {
        // first() takes one snapshot of the observed flow instead of collecting updates.
        val queuingOperations = actionQueueDao
            .observeActionsByAccountAndStatus(
                account.accountId.value,
                listOf(TaskState.UNDEFINED.id, TaskState.FAILURE.id)
            )
            .first()
            .map { it.toQueuedMail(account.authenticationId.value) }

        // With nothing queued, it returns before collapsing or deleting anything.
        if (queuingOperations.isEmpty()) {
            return emptyList()
        }

        val optOperations = MailOperationCollapser
            .collapse(queuingOperations)

        // All ids go into one LongArray, so one deleteByIds call removes them.
        optOperations.map { it.rowId }.toLongArray().let {
            actionQueueDao.deleteByIds(it)
        }

        // Reload the queue after removing the collapsed operations
        val batchedOperations = optOperations
            .let {
                // This read sees the table after the delete. An empty result gives an empty list
                // without calling the batcher.
                actionQueueDao
                    .observeActionsByAccountAndStatus(
                        account.accountId.value,
                        listOf(TaskState.UNDEFINED.id, TaskState.FAILURE.id)
                    )
                    .first()
            }
            .map { it.toQueuedMail(account.authenticationId.value) }
            .let { if (it.isEmpty()) emptyList() else MailOperationBatcher.batch(it) }

        return batchedOperations
    }

}
