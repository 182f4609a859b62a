/*
 * Cleans up and batches a queue of pending mail actions. groupByKey buckets rows by uid.
 * collapseActionQueue runs reduceActions on each bucket to find rows that later rows make
 * redundant, and strips them from the mutable lists it is given. groupByActionType then regroups
 * the remaining rows by action type, source folder and destination folder into batches of at most
 * 200. The ids of redundant and invalid rows are returned alongside the results, and
 * groupByPriority separately splits rows by retry count.
 */
package app.mail3

import app.folder.MailAction
import app.queue.ActionQueueDataModel
import java.util.BitSet
import java.util.EnumMap
import kotlin.math.min

object ActionQueueProcessor {

    /**
     * Orders by ascending priority, so groupByActionType emits the action types with smaller
     * priority values first.
     */
    private fun compareByPriority(a: MailAction, b: MailAction): Int =
        a.priority - b.priority

    /**
     * True only for more than 200 mails, which is the same size groupByActionType passes to
     * partitionBatches.
     */
    private fun isOverBatchLimit(authenticationId: String, requestMailCount: Int) =
        requestMailCount > 200

    /**
     * Appends model to the list for key, creating an empty list the first time that key is seen.
     */
    fun addModelToGroup(
        result: MutableMap<String, MutableList<ActionQueueDataModel>>,
        key: String,
        model: ActionQueueDataModel
    ) {
        result.getOrPut(key, ::mutableListOf).add(model)
    }

    /**
     * Called by reduceActions while it walks from newest to oldest, with i set to the action's own
     * priority as a bit index. If a newer row of the same action or of conflictType was already
     * seen, this older row is redundant and goes into result. The row's own bit is set in every
     * case.
     */
    fun addIfConflicting(
        result: MutableList<ActionQueueDataModel>,
        status: BitSet,
        entity: ActionQueueDataModel,
        i: Int,
        conflictType: MailAction
    ) {
        if (status[i] || status[conflictType.priority]) {
            result.add(entity)
        }
        status[i] = true
    }

    /**
     * Returns null for a null or empty map. Otherwise each bucket with two or more rows is
     * reduced, the redundant rows are removed from the caller's lists and their rowIds are
     * collected, and buckets left empty are omitted from the returned map.
     */
    fun collapseActionQueue(
        actionQueueDataMap: Map<String, MutableList<ActionQueueDataModel>>?
    ): Pair<Map<String, List<ActionQueueDataModel>>,
            Set<Long>>? {
        if (actionQueueDataMap.isNullOrEmpty()) return null
        val valuesMap: MutableMap<String, List<ActionQueueDataModel>> =
            HashMap(
                actionQueueDataMap.size
            )
        val redundantRowIds: MutableSet<Long> = mutableSetOf()

        for ((key, value) in actionQueueDataMap) {
            // Example: a bucket holding READ, UNREAD, READ (oldest first) makes reduceActions
            // return the first two rows, so only the last READ survives.
            if (value.size > 1) {
                val reducedActions =
                    reduceActions(
                        value
                    )
                if (reducedActions.isNotEmpty()) {
                    reducedActions.forEach { redundantRowIds.add(it.rowId) }
                    // Removes the rows in place, so the lists inside the input map change as well.
                    value.removeAll(
                        reducedActions
                    )
                }
            }
            if (value.isNotEmpty()) {
                valuesMap[key] = value
            }
        }
        return Pair(
            valuesMap,
            redundantRowIds
        )
    }


    /**
     * Drops rows that fail isActionValid, recording their rowIds. The rest are grouped by action
     * type, then folderId, then destinationFolderId, which may be null. Each innermost list
     * becomes one batch, split into chunks of 200 when it is larger. Batches for smaller priority
     * values come first, while the order among folders follows hash map iteration.
     */
    fun groupByActionType(
        actionQueueMap: Map<String, List<ActionQueueDataModel>>
    ): Pair<List<List<ActionQueueDataModel>>,
            Set<Long>> {
        val invalidRowIds = mutableSetOf<Long>()

        val actionQueueDataMap: MutableMap<
                MailAction, MutableMap<
                String, MutableMap<
                String?, MutableList<ActionQueueDataModel>>>> =
            EnumMap(
                MailAction::class.java
            )

        for ((_, actionQueueDataList) in actionQueueMap) {
            for (actionQueueDataModel in actionQueueDataList) {
                val actionType: MailAction = MailAction.fromPriority(
                    actionQueueDataModel.actionType
                )

                if (!isActionValid(
                        actionQueueDataModel,
                        actionType
                    )
                ) {
                    invalidRowIds.add(
                        actionQueueDataModel.rowId
                    )
                    continue
                }

                val folderToDestMap = actionQueueDataMap.getOrPut(
                    actionType,
                    ::HashMap
                )

                val destToMailsMap = folderToDestMap.getOrPut(
                    actionQueueDataModel.folderId,
                    ::HashMap
                )

                val mailList = destToMailsMap.getOrPut(
                    actionQueueDataModel.destinationFolderId,
                    ::mutableListOf
                )

                mailList.add(
                    actionQueueDataModel
                )
            }
        }

        val result = mutableListOf<List<ActionQueueDataModel>>()


        // Sorts by priority instead of relying on the EnumMap's declaration order of the keys.
        val sortedActionTypes:
                MutableList<MailAction> =
            ArrayList(
                actionQueueDataMap.keys
            ).apply {
                sortWith(
                    ActionQueueProcessor::compareByPriority
                )
            }

        for (actionType in sortedActionTypes) {
            val folderToDestMap = actionQueueDataMap[actionType]!!
            for (mailMap in folderToDestMap.values) {
                for (mailList in mailMap.values) {
                    val count = mailList.size

                    // mailList[0] always exists because a list is only created when a row is added
                    // to it. Example: 450 rows sharing a type and folders become batches of 200,
                    // 200 and 50.
                    if (isOverBatchLimit(
                            mailList[0].authenticationId,
                            count
                        )
                    ) {
                        val batches =
                            partitionBatches(
                                mailList,
                                200
                            )
                        result.addAll(
                            batches
                        )
                    } else {
                        result.add(
                            mailList
                        )
                    }
                }
            }
        }

        return Pair(
            result,
            invalidRowIds
        )
    }

    /**
     * Returns the rows in one uid's queue that later rows make redundant. The input is oldest
     * first and is walked from the end, so the newest row wins. Read/unread and star/unstar pairs
     * share one BitSet, so only the newest row of each pair survives. Moves and trashes merge into
     * the newest one, and that row is dropped too if the merge leaves it ending in its source
     * folder. Rows of other types are returned only when they are older than a TRUNCATE.
     */
    fun reduceActions(actionQueueDataList: List<ActionQueueDataModel>): List<ActionQueueDataModel> {
        val size = actionQueueDataList.size
        val retVal: MutableList<ActionQueueDataModel> = ArrayList(size)
        val bitSet = BitSet()
        var previousMoveAction: ActionQueueDataModel? = null

        loop@ for (i in size - 1 downTo 0) {
            val actionQueueDataModel = actionQueueDataList[i]

            val actionType: Int =
                actionQueueDataModel.actionType

            when (MailAction.fromPriority(actionType)) {
                MailAction.READ -> {
                    addIfConflicting(
                        retVal,
                        bitSet,
                        actionQueueDataModel,
                        actionType,
                        MailAction.UNREAD
                    )
                }

                MailAction.UNREAD -> {
                    addIfConflicting(
                        retVal,
                        bitSet,
                        actionQueueDataModel,
                        actionType,
                        MailAction.READ
                    )
                }

                MailAction.STAR -> {
                    addIfConflicting(
                        retVal,
                        bitSet,
                        actionQueueDataModel,
                        actionType,
                        MailAction.UNSTAR
                    )
                }

                MailAction.UNSTAR -> {
                    addIfConflicting(
                        retVal,
                        bitSet,
                        actionQueueDataModel,
                        actionType,
                        MailAction.STAR
                    )
                }

                // Example: a move A→B followed by B→A. The newer B→A is kept and A→B is returned.
                // The kept row's folderId becomes A, which equals its destination A, so both rows
                // are returned.
                MailAction.TRASH,
                MailAction.MOVE -> {
                    if (previousMoveAction == null) {
                        previousMoveAction =
                            actionQueueDataModel
                    } else {
                        retVal.add(
                            actionQueueDataModel
                        )
                        // This changes the kept row's folderId, so the caller's model ends up
                        // carrying the oldest move's source folder.
                        previousMoveAction.folderId =
                            actionQueueDataModel.folderId
                    }
                }

                // A truncate makes every older row redundant, so all rows before it are returned
                // and the walk stops. The truncate row itself is never returned, and at i == 0
                // there is nothing older to add.
                MailAction.TRUNCATE -> {
                    if (i > 0) {
                        // Add previous actions
                        retVal.addAll(
                            actionQueueDataList.subList(
                                0,
                                i
                            )
                        )
                        break@loop
                    }
                }

                else -> {
                }
            }
        }

        // A combined move that ends in its source folder is redundant
        if (previousMoveAction != null) {
            if (previousMoveAction.folderId == previousMoveAction.destinationFolderId) {
                // Add last move action
                retVal.add(
                    previousMoveAction
                )
            }
        }

        return retVal
    }

    /**
     * Null or empty input gives a pair of nulls. Rows with a non-null retryCount of at most 3 are
     * grouped under that count, and all others, including null counts, go to the deferred list in
     * input order. Example: counts 0, 2, null and 5 give keys 0 and 2 and a deferred list holding
     * the last two rows.
     */
    fun groupByPriority(
        actionList: List<ActionQueueDataModel>?
    ): Pair<HashMap<Int, MutableList<ActionQueueDataModel>>?,
            List<ActionQueueDataModel>?> {
        return if (actionList.isNullOrEmpty()) {
            Pair(null, null)
        } else {
            val deferredList: MutableList<ActionQueueDataModel> = mutableListOf()
            val priorityActionsMap: HashMap<Int, MutableList<ActionQueueDataModel>> = HashMap()

            for (actionQueueDataModel in actionList) {
                val retryCount = actionQueueDataModel.retryCount

                when {
                    (retryCount != null) && (retryCount <= 3) -> {
                        val actionQueueDataModels: MutableList<ActionQueueDataModel> =
                            priorityActionsMap.getOrPut(retryCount) {
                                mutableListOf()
                            }
                        actionQueueDataModels.add(
                            actionQueueDataModel
                        )
                    }

                    else -> {
                        deferredList.add(
                            actionQueueDataModel
                        )
                    }
                }
            }

            Pair(
                priorityActionsMap,
                deferredList
            )
        }
    }

    /**
     * Null input gives null and an empty list gives an empty map; within each uid bucket, rows
     * keep their input order.
     */
    fun groupByKey(dataModelList: List<ActionQueueDataModel>?): Map<String, MutableList<ActionQueueDataModel>>? {
        if (dataModelList == null) {
            return null
        }
        val result: MutableMap<String, MutableList<ActionQueueDataModel>> = HashMap()
        for (element in dataModelList) {
            addModelToGroup(
                result,
                element.uid,
                element
            )
        }
        return result
    }

    /**
     * The LinkedHashMap keeps the order in which each uid was first seen. A repeated uid replaces
     * the stored row but keeps its original position.
     */
    fun indexByKey(
        modelList: List<ActionQueueDataModel>
    ): Map<String, ActionQueueDataModel> = LinkedHashMap<String, ActionQueueDataModel>(
        modelList.size
    ).apply {
        for (model in modelList) {
            put(
                model.uid,
                model
            )
        }
    }

    /**
     * Trash, move, spam and unspam need a destination folder, UNDEFINED is always invalid, and
     * every action also needs a non-null mid.
     */
    fun isActionValid(
        model: ActionQueueDataModel,
        actionType: MailAction
    ) = when (actionType) {
        MailAction.TRASH,
        MailAction.MOVE,
        MailAction.SPAM,
        MailAction.UNSPAM -> model.destinationFolderId != null

        MailAction.UNDEFINED -> false
        else -> true
    } && model.mid != null

    /**
     * Null input gives an empty list. Each batch is a subList view over the input rather than a
     * copy, and the last batch holds the remainder; for example, 450 rows with limit 200 give
     * batches of 200, 200 and 50.
     */
    fun partitionBatches(
        list: List<ActionQueueDataModel>?,
        limit: Int
    ): List<List<ActionQueueDataModel>> {
        val batches = mutableListOf<List<ActionQueueDataModel>>()
        if (list != null) {
            val totalSize = list.size
            var fromIndex = 0
            while (fromIndex < totalSize) {
                val toIndex = min(fromIndex + limit, totalSize)
                batches.add(
                    list.subList(
                        fromIndex,
                        toIndex
                    )
                )
                fromIndex = toIndex
            }
        }
        return batches
    }
}
