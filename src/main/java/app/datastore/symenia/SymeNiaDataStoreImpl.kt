/*
 * Keeps the modal-shown flag as one boolean in a Preferences DataStore: saving writes true, and
 * loading streams the stored flag.
 */
package app.datastore.symenia

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SymeNiaDataStoreImpl(
    private val dataStore: DataStore<Preferences>
) : SymeNiaDataStore {
  override suspend fun saveShowedSymeNiaAwareModal() {
    dataStore.edit { preferences ->
      preferences[booleanPreferencesKey(Keys.KEY)] = true
    }
  }

  override fun loadIsShownSymeNiaAwareModal(): Flow<Boolean> =
    dataStore.data.map {
      // An absent key reads as false, so the flag stays false until save runs, and nothing here
      // sets it back.
      it[booleanPreferencesKey(Keys.KEY)] ?: false
    }

  /**
   * PREFIX and the suffix form lyp_premium_aware_modal, and changing this key would make flags
   * saved earlier read as false.
   */
  companion object Keys {
    private const val PREFIX = "lyp_premium"
    const val KEY = "${PREFIX}_aware_modal"
  }
}
