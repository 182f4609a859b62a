/*
 * Loads an account's queued mail operations, returned as nested lists of operations.
 */
package app.mailqueue

import account.AccountModel
import app.queue.QueuingMailOperation

interface MailOperationLoader {
  suspend fun loadQueuedOperations(account: AccountModel): List<List<QueuingMailOperation>>
}
