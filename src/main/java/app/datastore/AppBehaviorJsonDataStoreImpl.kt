/*
 * Keeps one JSON string per caller key in a Preferences DataStore and records the time of its last
 * save. Each key maps to two derived preference keys, so save writes both together and the two
 * loaders each read one of them back as a flow.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppBehaviorJsonDataStoreImpl(
    private val dataStore: DataStore<Preferences>,
) : JsonDataStore {
    /**
     * The suffixes split one key into two entries: "rules" becomes "rules_info" for the text and
     * "rules_time" for the timestamp.
     */
    companion object {
        const val PREFS_INFO_KEY_SUFFIX = "_info"
        const val PREFS_TIME_KEY_SUFFIX = "_time"
    }

    private fun buildInfoKey(key: String): String {
        return "${key}${PREFS_INFO_KEY_SUFFIX}"
    }

    private fun buildTimeKey(key: String): String {
        return "${key}${PREFS_TIME_KEY_SUFFIX}"
    }

    override suspend fun save(key: String, jsonString: String) {
        // A single edit call commits the text and its timestamp together, so the flows never see
        // one without the other.
        dataStore.edit { prefs ->
            prefs[stringPreferencesKey(buildInfoKey(key))] = jsonString
            prefs[longPreferencesKey(buildTimeKey(key))] = System.currentTimeMillis()
        }
    }

    override fun loadLastUpdateTime(key: String): Flow<Long> {
        // Yields 0 until something has been saved under this key.
        return dataStore.data.map { preferences ->
            preferences[longPreferencesKey(buildTimeKey(key))] ?: 0L
        }
    }

    override fun loadJson(key: String): Flow<String?> {
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(buildInfoKey(key))]
        }
    }
}
