/*
 * Turns queued mail operations into batches of at most 200, where every item in a batch shares the
 * same action, source folder and destination folder. Items are first grouped by uid in the order
 * each uid first appears. They are then placed into nested maps keyed by action, folderId and
 * destinationFolderId, so operations of different uids with the same keys share one list. Batches
 * are emitted action by action in ascending priority. Folder order within an action follows
 * HashMap iteration order.
 */
package queuing

import app.folder.MailAction
import app.queue.QueuingMailOperation
import java.util.EnumMap
import kotlin.math.min

internal object MailOperationBatcher {

    /**
     * Sorts actions by ascending priority, so lower priority values are batched first.
     */
    private object ActionOrderComparator : Comparator<MailAction> {
        override fun compare(o1: MailAction, o2: MailAction): Int {
            return o1.priority - o2.priority
        }
    }

    fun batch(queuingItemList: List<QueuingMailOperation>): List<List<QueuingMailOperation>> {
        val groupedByKey: MutableMap<String, MutableList<QueuingMailOperation>> = mutableMapOf()
        queuingItemList.forEach { queuingItem ->
            if (groupedByKey[queuingItem.uid] == null) {
                groupedByKey[queuingItem.uid] = mutableListOf()
            }
            groupedByKey[queuingItem.uid]!! += queuingItem
        }

        // grouped by action, source folder and destination folder
        val combinedMap: MutableMap<MailAction, HashMap<String?, HashMap<String?, MutableList<QueuingMailOperation>>>> =
            EnumMap(MailAction::class.java)

        // Each final list keeps uid-group order: every operation of the first-seen uid comes
        // before those of the next uid.
        groupedByKey.values.forEach { items ->
            for (queuingItem in items) {
                val action = MailAction.fromPriority(queuingItem.actionType)
                if (combinedMap[action] == null) {
                    combinedMap[action] = hashMapOf()
                }
                if (combinedMap[action]!![queuingItem.folderId] == null) {
                    combinedMap[action]!![queuingItem.folderId] = hashMapOf()
                }
                if (combinedMap[action]!![queuingItem.folderId]!![queuingItem.destinationFolderId] == null) {
                    combinedMap[action]!![queuingItem.folderId]!![queuingItem.destinationFolderId] = mutableListOf()
                }
                combinedMap[action]!![queuingItem.folderId]!![queuingItem.destinationFolderId]!!.add(queuingItem)
            }
        }

        val resultQueues = mutableListOf<List<QueuingMailOperation>>()
        val orderedActions = combinedMap.keys.toMutableList()
        // EnumMap keys iterate in declaration order; this sort reorders them by priority instead.
        orderedActions.sortWith(comparator = ActionOrderComparator)

        orderedActions.forEach { action ->
            combinedMap[action]!!.values.forEach { sourceMap ->
                sourceMap.values.forEach { destinationGroupedQueue ->
                    if (destinationGroupedQueue.size > 200) {
                        // Example: a list of 450 becomes batches of 200, 200 and 50.
                        val resultChunk = destinationGroupedQueue.chunk(200)
                        resultQueues.addAll(resultChunk)
                    } else {
                        resultQueues.add(destinationGroupedQueue)
                    }

                }
            }
        }

        return resultQueues
    }

    fun List<QueuingMailOperation>?.chunk(limit: Int): List<List<QueuingMailOperation>> {
        val result = mutableListOf<List<QueuingMailOperation>>()
        // A null receiver yields an empty batch list instead of failing.
        if (this == null) return result
        var i = 0
        while (i < this.size) {
            // subList returns views backed by the source list, so later changes to that list show
            // through the batches.
            result.add(this.subList(
                fromIndex = i,
                toIndex = min(i + limit, this.size),
            ))
            i += limit
        }
        return result
    }
}
