/*
 * Contract for saving and observing an integer size keyed by an identifier string.
 */
package app.datastore.highlightnotification

import kotlinx.coroutines.flow.Flow

interface HighlightNotificationDataStore {
    suspend fun saveSize(identifier: String, size: Int)

    fun observeSize(identifier: String): Flow<Int>
}
