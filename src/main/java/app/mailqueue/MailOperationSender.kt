/*
 * Sends an account's nested lists of queued mail operations for one mailbox id, returning a
 * Boolean.
 */
package app.mailqueue

import account.AccountModel
import app.queue.QueuingMailOperation

interface MailOperationSender {
  suspend fun sendQueuedOperations(
      account: AccountModel, mailBoxId: String,
      queuingMailOperations: List<List<QueuingMailOperation>>): Boolean
}
