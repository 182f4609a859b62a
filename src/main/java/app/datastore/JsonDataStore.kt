/*
 * Saves JSON per key and exposes the stored text and its save time as flows.
 */
package app.datastore

import kotlinx.coroutines.flow.Flow

interface JsonDataStore {
    suspend fun save(key: String, jsonString: String)
    fun loadLastUpdateTime(key: String): Flow<Long>
    fun loadJson(key: String): Flow<String?>
}
