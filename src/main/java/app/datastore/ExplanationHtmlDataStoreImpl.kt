/*
 * Keeps one HTML string per caller key in a Preferences DataStore and records when it was last
 * saved. Each key maps to two derived preference keys that save writes in one edit. loadHtml and
 * loadLastUpdateTime read those entries back as flows that update whenever the store changes.
 */
package app.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class ExplanationHtmlDataStoreImpl(
    private val dataStore: DataStore<Preferences>,
) : HtmlDataStore {

    /**
     * Derived names: key "page" becomes "page_html_info" for the text and "page_html_time" for the
     * epoch-millisecond save time.
     */
    companion object {
        const val PREFS_HTML_INFO_KEY_SUFFIX = "_html_info"
        const val PREFS_HTML_TIME_KEY_SUFFIX = "_html_time"
    }

    private fun buildHtmlInfoKey(key: String): String {
        return "${key}${PREFS_HTML_INFO_KEY_SUFFIX}"
    }

    private fun buildHtmlTimeKey(key: String): String {
        return "${key}${PREFS_HTML_TIME_KEY_SUFFIX}"
    }

    override suspend fun save(key: String, htmlString: String) {
        // Writing both entries in one edit call commits them together, so the timestamp always
        // matches the stored HTML.
        dataStore.edit { prefs ->
            prefs[stringPreferencesKey(buildHtmlInfoKey(key))] = htmlString
            prefs[longPreferencesKey(buildHtmlTimeKey(key))] = System.currentTimeMillis()
        }
    }

    override fun loadLastUpdateTime(key: String): Flow<Long> {
        // Falls back to 0 when no HTML has been saved for this key.
        return dataStore.data.map { preferences ->
            preferences[longPreferencesKey(buildHtmlTimeKey(key))] ?: 0L
        }
    }

    override fun loadHtml(key: String): Flow<String?> {
        // Yields null until a value is saved.
        return dataStore.data.map { preferences ->
            preferences[stringPreferencesKey(buildHtmlInfoKey(key))]
        }
    }
}
