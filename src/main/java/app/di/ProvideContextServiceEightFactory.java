/*
 * Creates the VoiceAssistAgreementStore from the Context through a DataStoreModule instance.
 */
package app.di;

import android.content.Context;

import app.voiceassist.VoiceAssistAgreementStore;

public final class ProvideContextServiceEightFactory {
    public static VoiceAssistAgreementStore provide(DataStoreModule instance, Context context) {
        // checkNotNullFromProvides throws NullPointerException on a null store.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideVoiceAssistAgreementStore(context));
    }
}
