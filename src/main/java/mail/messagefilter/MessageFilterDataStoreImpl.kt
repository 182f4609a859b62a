package mail.messagefilter

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MessageFilterDataStoreImpl(private val dataStore: DataStore<Preferences>) : MessageFilterSizeStore {

    // Builds the preference key name: the given prefix followed by this identifier.
    private fun String.prefixKey(key: String): String {
        // The receiver is the identifier, so "inbox".prefixKey(MESSAGE_FILTER_SIZE_KEY) gives
        // "message_filter_size_inbox".
        return key + this
    }

    // Emits -1 while no size has been stored for the identifier.
    override fun loadMessageFilterSize(identifier: String): Flow<Int> {
        return dataStore.data.map { preferences ->
            preferences[intPreferencesKey(identifier.prefixKey(MESSAGE_FILTER_SIZE_KEY))] ?: -1
        }
    }

    override suspend fun saveMessageFilterSize(identifier: String, size: Int) {
        // edit suspends until the change is written, and open load flows then emit the new size.
        dataStore.edit { preferences ->
            preferences[intPreferencesKey(identifier.prefixKey(MESSAGE_FILTER_SIZE_KEY))] = size
        }
    }

    companion object {
        /**
         * Changing this prefix leaves sizes saved under earlier keys unread.
         */
        const val MESSAGE_FILTER_SIZE_KEY = "message_filter_size_"
    }
}
