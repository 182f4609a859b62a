/*
 * Sends an account's queued mail operations. It loads them from the loader and, when there are
 * any, hands them to the sender together with the mailbox ID.
 */
package app.mail.queue2

import account.AccountModel
import app.mailqueue.MailOperationLoader
import app.mailqueue.MailOperationSender

internal class ExecuteActionQueueUseCase(
    private val queuingMailOperationRepository: MailOperationLoader,
    private val mailOperationExecutor: MailOperationSender,
) {

    /**
     * Operations are loaded per account. The mailbox ID is used only by the sender.
     */
    suspend fun executeQueuingMailOperation(account: AccountModel, mailboxId: String): Boolean {
        val operations = queuingMailOperationRepository.loadQueuedOperations(account)
        if (operations.isEmpty()) {
            // 処理すべきActionQueueがない場合、成功として処理を終了する
            return true
        }
        // The Boolean returned is the sender's own result, passed on without change.
        return mailOperationExecutor.sendQueuedOperations(
            account = account,
            mailBoxId = mailboxId,
            queuingMailOperations = operations,
        )
    }
}
