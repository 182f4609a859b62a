package app.voiceassist

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * An implementation of [VoiceAssistAgreementStore] that uses [DataStore<Preferences>] to
 * persist and observe the user's preference for the voice assistant agreement dialog.
 *
 * @param dataStore The [DataStore<Preferences>] instance where the preference will be stored.
 */
class VoiceAssistAgreementDataStoreImpl(
    private val dataStore: DataStore<Preferences>
) : VoiceAssistAgreementStore {

    companion object {
        /**
         * This string is the stored key. Renaming it leaves earlier saved values unread, so the
         * dialog would show again.
         */
        private val SUPPRESS_AGREEMENT_DIALOG_KEY =
            booleanPreferencesKey("suppress_voice_assist_agreement")
    }

    /**
     * Suppresses the agreement dialog by writing `true` to the preferences store.
     */
    override suspend fun saveIsSuppressVoiceAssistAgreementDialog() {
        // Only true is ever written here, and nothing in this class clears the flag once it is
        // set.
        dataStore.edit { preferences ->
            preferences[SUPPRESS_AGREEMENT_DIALOG_KEY] = true
        }
    }

    /**
     * Returns a flow that observes changes to the agreement suppression preference.
     *
     * It maps the [Preferences] object from the data store to a simple [Boolean] value.
     *
     * @return A [Flow] that emits `true` if the agreement dialog should be suppressed, and
     * `false` otherwise.
     */
    override fun loadIsSuppressVoiceAssistAgreementDialog(): Flow<Boolean> {
        // A missing key reads as false, so the dialog shows until the save above has run.
        return dataStore.data.map { preferences ->
            preferences[SUPPRESS_AGREEMENT_DIALOG_KEY] ?: false
        }
    }
}
