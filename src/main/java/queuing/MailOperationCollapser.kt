package queuing

import app.folder.MailAction
import app.queue.QueuingMailOperation
import java.util.BitSet

object MailOperationCollapser {

    /**
     * Reduces redundant operations and retains only the most recent operations that affect
     * the status of an email.
     *
     * @param queuingMailOperations A list of queuingTypes representing the operations to be processed.
     * @return The collapsed list of actions to process.
     */

    fun collapse(queuingMailOperations: List<QueuingMailOperation>): List<QueuingMailOperation>  {
        /*
        Collapse states:
        - The process is started by grouping by UID.
        - For each of those group, we need to filter the data based on the preset priority of the action.
        - The truncate is going to be the highest priority, so that every operation of the same UID before that is discarded
         */
        return queuingMailOperations.groupBy { operation ->
            operation.uid
        }.mapValues {(_, operations) ->
            val isBlocked = BitSet()

            // Per-uid result list. Only operations added here are returned for this uid.
            val moveOrTrashInspectionList = mutableListOf<QueuingMailOperation>()

            // isBlocked is indexed by action priority. The first operation of a pair seen, which
            // is the newest, only marks its slot. Every older operation of either side of the pair
            // is added to the list.
            fun addIfBlocked(
                    queuingItem: QueuingMailOperation,
                    currentPriority: Int,
                    otherPriority: Int
                ) {
                    if (!isBlocked[currentPriority] &&
                        !isBlocked[otherPriority]
                    ) {
                        isBlocked[queuingItem.actionType] = true
                    } else {
                        isBlocked[queuingItem.actionType] = true
                        moveOrTrashInspectionList.add(queuingItem)
                    }

                }

            var temporaryMoveOperation: QueuingMailOperation? = null // Intermediate

            // Newest operations are visited first
            for (operation in operations.reversed()) {
                val currentOperation = operation.actionType

                // SPAM, UNSPAM and UNDEFINED are not handled in this loop; only the final pass can
                // add them.
                when (MailAction.fromPriority(currentOperation)){
                    MailAction.UNREAD -> addIfBlocked(
                        queuingItem = operation,
                        currentPriority = currentOperation,
                        otherPriority = MailAction.READ.priority
                    )

                    MailAction.READ -> addIfBlocked(
                        queuingItem = operation,
                        currentPriority = currentOperation,
                        otherPriority = MailAction.UNREAD.priority
                    )

                    MailAction.STAR -> addIfBlocked(
                        queuingItem = operation,
                        currentPriority = currentOperation,
                        otherPriority = MailAction.UNSTAR.priority
                    )

                    MailAction.UNSTAR -> addIfBlocked(
                        queuingItem = operation,
                        currentPriority = currentOperation,
                        otherPriority = MailAction.STAR.priority
                    )
                    MailAction.TRUNCATE -> {
                        // Adds every operation older than the first TRUNCATE equal to this one,
                        // not the truncate itself. The break then leaves those older operations
                        // unvisited by this loop.
                        moveOrTrashInspectionList.addAll(operations.subList(
                            fromIndex = 0,
                            toIndex = operations.indexOf(operation)
                        ))
                        break
                    }
                    MailAction.TRASH, MailAction.MOVE -> {
                        // The newest move or trash is held back. Each older one overwrites its
                        // folderId and is itself added, so the held copy ends with the oldest
                        // source and the newest destination.
                        if(temporaryMoveOperation == null){
                            temporaryMoveOperation = operation
                            continue
                        }

                        temporaryMoveOperation = temporaryMoveOperation.copy(folderId = operation.folderId)
                        moveOrTrashInspectionList.add(operation)
                    }
                    else -> {}
                }
            }
            // For example, A to B followed by B to A leaves source A and destination A, so the
            // merged copy is added. A single move whose folderId equals its destination is added
            // as well.
            if(temporaryMoveOperation!= null && temporaryMoveOperation.folderId == temporaryMoveOperation.destinationFolderId ){
                moveOrTrashInspectionList.add(temporaryMoveOperation)
            }

            // This pass covers every operation, including ones already added above. UNDEFINED
            // operations are always added. Folder-changing actions are added when their
            // destination is null, and other actions when their mid is null.
            operations.forEach { operation ->
                val actionType = operation.actionType
                val status = actionType == MailAction.UNDEFINED.priority || (
                        when(actionType){
                            MailAction.MOVE.priority,
                            MailAction.SPAM.priority,
                            MailAction.UNSPAM.priority,
                            MailAction.TRASH.priority -> operation.destinationFolderId == null
                            else -> operation.mid == null
                        }
                        )
                if (status) {
                    moveOrTrashInspectionList.add(operation)
                }
            }
            moveOrTrashInspectionList.toList()
        }.values.toList().flatten()

    }
}
