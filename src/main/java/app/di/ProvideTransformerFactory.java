/*
 * Builds BrileTraSync from the VoiceAssistAgreementStore using the VoiceAssistModule singleton,
 * with no module passed in.
 */
package app.di;

import sync2.BrileTraSync;
import app.voiceassist.VoiceAssistAgreementStore;

public final class ProvideTransformerFactory {
    /**
     * Builds the BrileTraSync from the agreement store via VoiceAssistModule.INSTANCE.
     */
    public static BrileTraSync provide(VoiceAssistAgreementStore voiceAssistAgreementStore) {
        // A null result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(VoiceAssistModule.INSTANCE.provideVoiceAssistAgreementRepository(voiceAssistAgreementStore));
    }
}
