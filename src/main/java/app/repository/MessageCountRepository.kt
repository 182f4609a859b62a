package app.repository

import account.AccountHash
import task.Flow2

interface MessageCountRepository {
    fun getMessageCount(identifier: AccountHash): Flow2<Int>
    /**
     * size is a plain Int; the type allows zero or negative values.
     */
    suspend fun prefetchMessages(identifier: AccountHash, size: Int)
}
