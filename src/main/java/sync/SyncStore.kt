package sync

import review.ReviewSnapshot
import vt.f_2

interface SyncStore {
    fun observeState(): f_2<ReviewSnapshot>
    fun observeVersion(): f_2<Int>
    suspend fun refresh()
    /**
     * Writes an explicit version; observeVersion emits the stored value.
     */
    suspend fun updateVersion(version: Int)
}
