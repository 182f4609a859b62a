package app.di;

import sync2.BrileTraSync;
import app.voiceassist.VoiceAssistAgreementStore;

public final class ProvideTransformerFactory implements n8.a_2 {
    /**
     * Builds the BrileTraSync from the agreement store via VoiceAssistModule.instance.
     */
    public static BrileTraSync provide(VoiceAssistAgreementStore voiceAssistAgreementStore) {
        return m8.b_2.c(VoiceAssistModule.instance.provideVoiceAssistAgreementRepository(voiceAssistAgreementStore));
    }
}
