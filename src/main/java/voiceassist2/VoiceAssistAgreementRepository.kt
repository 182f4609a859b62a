/*
 * Syncing saves the flag that suppresses the voice-assist agreement dialog, and the sync state is
 * that same flag read back from the store.
 */
package voiceassist2

import sync2.BrileTraSync
import app.voiceassist.VoiceAssistAgreementStore
import kotlinx.coroutines.flow.Flow

class VoiceAssistAgreementRepository(
    voiceAssistAgreementDataStore: VoiceAssistAgreementStore
) : BrileTraSync {
    private val acceptAgreement = voiceAssistAgreementDataStore

    override suspend fun sync() {
        acceptAgreement.saveIsSuppressVoiceAssistAgreementDialog()
    }

    /**
     * Being a getter, each access asks the store for a new Flow.
     */
    override val observeSyncState: Flow<Boolean>
        get() = acceptAgreement.loadIsSuppressVoiceAssistAgreementDialog()
}
