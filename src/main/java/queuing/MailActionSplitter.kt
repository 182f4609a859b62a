/*
 * Splits queued mail operations by retry count and returns Pair(map, list). Operations whose
 * retryCount is non-null and at most 3 go into the map, keyed by that count. All others go into
 * the list. Null or empty input gives Pair(null, null).
 */
package queuing

import app.queue.QueuingMailOperation

internal object MailActionSplitter {

    fun splitActions(actionList: List<QueuingMailOperation>?): Pair<HashMap<Int, MutableList<QueuingMailOperation>>?, MutableList<QueuingMailOperation>?> {
        if (actionList.isNullOrEmpty()) return Pair(null, null)
        val superiorList: MutableList<QueuingMailOperation> = mutableListOf()
        val inferiorMap: HashMap<Int, MutableList<QueuingMailOperation>> = hashMapOf()
        actionList.forEach { queuingItem ->
            val retryNum = queuingItem.retryCount
            // Negative counts also pass this check and end up in the map; counts 0, 2, 5 and null
            // give map keys 0 and 2 and a list of two.
            if (retryNum != null && retryNum <= 3) {
                if (inferiorMap[retryNum] == null) {
                    inferiorMap[retryNum] = mutableListOf()
                }
                inferiorMap[retryNum]!!.add(queuingItem)
            } else {
                superiorList.add(queuingItem)
            }
        }
        return Pair(inferiorMap, superiorList)
    }
}
