package lanvofen

import kotlinx.coroutines.flow.Flow

/**
 * All values are keyed by an identifier string. Getters return Flows to collect; getJson may emit
 * null, while the others emit non-null values.
 */
interface AccountStateStore {
    /** Store last sync time */
    suspend fun setLastSyncTime(identifier: String, timeMillis: Long)

    /** Get last sync time */
    fun getLastSyncTime(identifier: String): Flow<Long>

    /** Store last fetch time */
    suspend fun setLastFetchTime(identifier: String, timeMillis: Long)

    /** Get last fetch time */
    fun getLastFetchTime(identifier: String): Flow<Long>

    /** Store JSON string */
    suspend fun saveJson(identifier: String, json: String)

    /** Get JSON string as Flow */
    fun getJson(identifier: String): Flow<String?>

    /** Store pattern IDs */
    suspend fun savePatternIds(identifier: String, patternIds: Set<String>)

    /** Get pattern IDs as Flow */
    fun getPatternIds(identifier: String): Flow<Set<String>>
}
