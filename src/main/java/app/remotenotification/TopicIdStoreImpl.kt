/*
 * Keeps one topic ID in a Preferences DataStore under a single fixed key, writing it through edit
 * and reading it as a mapped flow.
 */
package app.remotenotification

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class TopicIdStoreImpl(private val dataStore: DataStore<Preferences>) : TopicIdStore {

    companion object {
        private const val TOPIC_ID = "topic_id"
    }

    override suspend fun saveTopicId(topicId: String) {
        // edit applies the change as one transactional write, replacing any earlier ID.
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(TOPIC_ID)] = topicId
        }
    }

    override suspend fun loadTopicId(): Flow<String> {
        return dataStore.data.map {
            // Emits an empty string while no ID has been saved.
            preferences -> return@map preferences[stringPreferencesKey(TOPIC_ID)] ?: ""
        }
    }
}
