/*
 * Exposes state and version as Flows, and refreshes or updates them through suspend calls.
 */
package sync

import review.ReviewSnapshot
import kotlinx.coroutines.flow.Flow

interface SyncStore {
    fun observeState(): Flow<ReviewSnapshot>
    fun observeVersion(): Flow<Int>
    suspend fun refresh()
    suspend fun updateVersion(version: Int)
}
