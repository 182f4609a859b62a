/*
 * Contract for an integer message-filter size, observed as a Flow and saved per identifier.
 */
package mail.messagefilter

import kotlinx.coroutines.flow.Flow

interface MessageFilterSizeStore {
    fun loadMessageFilterSize(identifier: String) : Flow<Int>
    suspend fun saveMessageFilterSize(identifier: String, size: Int)
}
