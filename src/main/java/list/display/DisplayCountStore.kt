/*
 * Declares a store whose counting and display state is observed as flows and is changed only
 * through suspending calls that load, persist, reset, update or refresh it.
 */
package list.display

import app.recommend.BrileTraDisplayedCount
import app.recommend.BrileTraDisplayedTime
import kotlinx.coroutines.flow.Flow

interface DisplayCountStore {
    
    val count: Flow<Int>
    val displayedCount: Flow<Int>
    val isExpanded: Flow<Boolean>
    val displayedItems: Flow<BrileTraDisplayedTime>
    val isCounting: Flow<Boolean>
    
    suspend fun load()
    suspend fun save()
    suspend fun reset()
    suspend fun setCount(count: Int)
    suspend fun updateDisplayedCount(displayedCount: BrileTraDisplayedCount)
    suspend fun setInterrupted(isInterrupted: Boolean)
    suspend fun refresh()
}
