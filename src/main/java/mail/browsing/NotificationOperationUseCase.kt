/*
 * Wraps a queue repository so callers can store pending actions, run them, and delete them by row
 * id. addActionQueue and removeActionQueue block the calling thread on the IO dispatcher, while
 * executeActionQueue suspends and collects the repository's pending-item flow through a private
 * collector. That collector turns each emitted resource into a callback on the supplied listener,
 * sharing one InfoStore across every emission.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import app.info.ActionListener
import app.info.InfoStore
import app.queue.ActionQueueDataModel
import app.queue.ActionQueueResultModel
import app.repository.QueueApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking

class NotificationOperationUseCase(
    private val notificationOperationRepository: QueueApi
) {
    /**
     * Blocks the caller until insertQueue returns; these ids are the kind executeActionQueue
     * records under row_id_list and removeActionQueue deletes.
     */
    fun addActionQueue(
        queueList: List<ActionQueueDataModel>
    ): List<Long> {
        return runBlocking(Dispatchers.IO) {
            notificationOperationRepository.insertQueue(
                queueList = queueList
            )
        }
    }

    suspend fun executeActionQueue(
        accountModel: AccountModel,
        mailBoxId: String,
        insertRowIdList: List<Long>,
        listener: ActionListener
    ) {
        // One store is built per run and handed to every callback, so values put by earlier
        // emissions, such as the result, stay visible to later callbacks.
        val infoStore = InfoStore().apply {
            putValue(
                "accountName",
                accountModel.accountName
            )
            putValue(
                "row_id_list",
                insertRowIdList
            )
        }

        val flow = notificationOperationRepository
            .fetchPendingItems(accountModel, mailBoxId)

        // Suspends until the flow completes or throws, passing each emitted resource to the
        // collector in order.
        flow.collect(
            ActionQueueCollector(
                listener,
                infoStore
            )
        )
    }

    fun removeActionQueue(
        rowIdList: List<Long>
    ) {
        // Like addActionQueue, this blocks the calling thread for the whole delete.
        runBlocking(Dispatchers.IO) {
            notificationOperationRepository
                .deleteQueue(rowIdList)
        }
    }

    private class ActionQueueCollector(
        private val actionListener: ActionListener,
        private val infoStore: InfoStore
    ) : FlowCollector<Resource<ActionQueueResultModel>> {
        override suspend fun emit(value: Resource<ActionQueueResultModel>) {
            handleResult(value)
        }

        suspend fun handleResult(resource: Resource<ActionQueueResultModel>) {
            val actionType = ActionListener.ActionType.ExecuteActionQueue
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    actionListener.onActionSuccess(
                        actionType,
                        infoStore
                    )
                }

                ResourceStatus.SUCCESS -> {
                    // A null data field still writes the key, with a null result, before the
                    // listener is told the run finished.
                    infoStore.putValue(
                        "result",
                        resource.data?.result
                    )
                    actionListener.onActionFinished(
                        actionType,
                        infoStore
                    )
                }

                ResourceStatus.ERROR -> {
                    MailErrorDispatcher.handleError(
                        resource.errorItem,
                        actionType,
                        infoStore,
                        actionListener
                    )
                }

                else -> {}
            }
        }
    }
}
