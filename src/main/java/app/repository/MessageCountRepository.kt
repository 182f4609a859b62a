/*
 * Streams an Int count for an AccountHash; prefetchMessages suspends and takes a size.
 */
package app.repository

import account.AccountHash
import kotlinx.coroutines.flow.Flow

interface MessageCountRepository {
    fun getMessageCount(identifier: AccountHash): Flow<Int>
    suspend fun prefetchMessages(identifier: AccountHash, size: Int)
}
