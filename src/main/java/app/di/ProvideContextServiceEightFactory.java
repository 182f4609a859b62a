package app.di;

import android.content.Context;

import app.voiceassist.VoiceAssistAgreementStore;

public final class ProvideContextServiceEightFactory implements n8.a_2 {
    /**
     * Builds the VoiceAssistAgreementStore from the supplied Context via provideStore9.
     */
    public static VoiceAssistAgreementStore provide(DataStoreModule instance, Context context) {
        return m8.b_2.c(instance.provideStore9(context));
    }
}
