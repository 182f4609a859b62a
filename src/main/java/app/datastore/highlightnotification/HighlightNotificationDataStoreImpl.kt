/*
 * Persists one integer per identifier in a Preferences DataStore and exposes it as a Flow.
 * saveSize writes under a key built by concatKey; observeSize wraps the store's data flow so that
 * each Preferences snapshot is mapped to that key's value. Both paths build the key through
 * concatKey, so reads only see writes while the key format stays identical.
 */
package app.datastore.highlightnotification

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HighlightNotificationDataStoreImpl(
    private val dataStore: DataStore<Preferences>,
) : HighlightNotificationDataStore {
    override suspend fun saveSize(identifier: String, size: Int) {
        dataStore.edit { preferences ->
            preferences[intPreferencesKey(
                concatKey(identifier, HIGHLIGHT_NOTIFICATION_SIZE_KEY)
            )] = size
        }
    }

    override fun observeSize(identifier: String): Flow<Int> {
        return HighlightNotificationSizeFlow(
            dataStore.data,
            identifier
        )
    }

    /**
     * The prefix comes first, so identifier "abc" gives "highlight_notification_size_abc";
     * changing the order or prefix leaves already saved sizes unreachable.
     */
    private fun concatKey(identifier: String, key: String): String {
        return key + identifier
    }

    private inner class HighlightNotificationSizeFlow(
        private val flow: Flow<Preferences>,
        private val identifier: String,
    ) : Flow<Int> {

        /**
         * Nothing is read until a collector subscribes, and each Preferences snapshot from the
         * store becomes exactly one Int emission, even when the size is unchanged.
         */
        override suspend fun collect(collector: FlowCollector<Int>) = flow.collect(
            HighLightNotificationSizeFlowCollector(
                collector,
                identifier
            )
        )

        private inner class HighLightNotificationSizeFlowCollector(
            private val flowCollector: FlowCollector<Int>,
            private val identifier: String,
        ) : FlowCollector<Preferences> {
            override suspend fun emit(value: Preferences) {
                // -1 when no size has been saved for this identifier
                val size = value[intPreferencesKey(
                    concatKey(
                        identifier,
                        HIGHLIGHT_NOTIFICATION_SIZE_KEY
                    )
                )] ?: -1
                flowCollector.emit(size)
            }
        }
    }

    private companion object {
        const val HIGHLIGHT_NOTIFICATION_SIZE_KEY = "highlight_notification_size_"
    }
}
