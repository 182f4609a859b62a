/*
 * Saves HTML per key and exposes the stored text and its save time as flows.
 */
package app.datastore

import kotlinx.coroutines.flow.Flow

interface HtmlDataStore {
    suspend fun save(key: String, htmlString: String)
    fun loadLastUpdateTime(key: String): Flow<Long>
    fun loadHtml(key: String): Flow<String?>
}
