/*
 * Declares a suspending sync operation plus a flow of boolean sync state for observers.
 */
package sync2

import kotlinx.coroutines.flow.Flow

interface BrileTraSync {
    val observeSyncState: Flow<Boolean>
    suspend fun sync()
}
