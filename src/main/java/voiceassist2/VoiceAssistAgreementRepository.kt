package voiceassist2

import sync2.BrileTraSync
import app.voiceassist.VoiceAssistAgreementStore
import task.Flow2

class VoiceAssistAgreementRepository(
    voiceAssistAgreementDataStore: VoiceAssistAgreementStore
) : BrileTraSync {
    private val acceptAgreement = voiceAssistAgreementDataStore

    /**
     * Sync only suppresses the agreement dialog, and the observed sync state is that same flag.
     */
    override suspend fun sync() {
        acceptAgreement.suppressAgreementDialog()
    }

    override fun observeSyncState(): Flow2<Boolean> {
        return acceptAgreement.observeSuppressAgreementDialog()
    }
}
