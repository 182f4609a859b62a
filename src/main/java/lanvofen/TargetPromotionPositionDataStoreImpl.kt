/*
 * Persists, per identifier, a JSON string, two millisecond timestamps and a set of pattern ids in
 * one Preferences DataStore, each stored under its own prefix followed by the identifier. Writes
 * suspend inside dataStore.edit, which applies each change as one transaction. Reads are flows
 * mapped from dataStore.data that fall back to an empty string, 0L or an empty set when nothing is
 * stored.
 */
package lanvofen

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TargetPromotionPositionDataStoreImpl(
    private val dataStore: DataStore<Preferences>
) : AccountStateStore {

    // Builds a preference key by appending the identifier to the key prefix.
    private fun joinKey(identifier: String, key: String) = key + identifier

    /**
     * With identifier "42" the value is stored under "json_42", so each identifier keeps its own
     * copy and a later save replaces it.
     */
    override suspend fun saveJson(identifier: String, json: String) {
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(joinKey(identifier, JSON_PREFERENCES_KEY))] = json
        }
    }

    /**
     * This flow emits on every change to the store, including changes to other keys, so collectors
     * can receive the same value repeatedly.
     */
    override fun getJson(identifier: String): Flow<String> = dataStore.data.map { preferences ->
        preferences[stringPreferencesKey(joinKey(identifier, JSON_PREFERENCES_KEY))] ?: ""
    }

    /**
     * Writes under the getting_json_time_ prefix, the key getLastSyncTime reads; that getter
     * reports 0L until this has been called.
     */
    override suspend fun setLastSyncTime(identifier: String, gettingJsonTimeMs: Long) {
        dataStore.edit { preferences ->
            preferences[longPreferencesKey(joinKey(identifier, GETTING_JSON_TIME_KEY))] = gettingJsonTimeMs
        }
    }

    override fun getLastSyncTime(identifier: String): Flow<Long> = dataStore.data.map { preferences ->
        preferences[longPreferencesKey(joinKey(identifier, GETTING_JSON_TIME_KEY))] ?: 0L
    }

    override suspend fun setLastFetchTime(identifier: String, displayedTimeMs: Long) {
        dataStore.edit { preferences ->
            preferences[longPreferencesKey(joinKey(identifier, DISPLAYED_TIME_KEY))] = displayedTimeMs
        }
    }

    override fun getLastFetchTime(identifier: String): Flow<Long> = dataStore.data.map { preferences ->
        preferences[longPreferencesKey(joinKey(identifier, DISPLAYED_TIME_KEY))] ?: 0L
    }

    /**
     * The given set replaces any earlier set for the identifier rather than merging with it.
     */
    override suspend fun savePatternIds(identifier: String, ids: Set<String>) {
        dataStore.edit { preferences ->
            preferences[stringSetPreferencesKey(joinKey(identifier, DISPLAYED_PATTERN_IDS_KEY))] = ids
        }
    }

    override fun getPatternIds(identifier: String): Flow<Set<String>> = dataStore.data.map { preferences ->
        preferences[stringSetPreferencesKey(joinKey(identifier, DISPLAYED_PATTERN_IDS_KEY))] ?: emptySet()
    }

    /**
     * Prefixes must stay distinct and no prefix may begin another, or two identifiers could map to
     * the same key name.
     */
    companion object {
        private const val JSON_PREFERENCES_KEY = "json_"
        private const val GETTING_JSON_TIME_KEY = "getting_json_time_"
        private const val DISPLAYED_TIME_KEY = "displayed_time_"
        private const val DISPLAYED_PATTERN_IDS_KEY = "displayed_pattern_ids_"
    }
}
