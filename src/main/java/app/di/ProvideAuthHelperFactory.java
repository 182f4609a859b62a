/*
 * Builds the VoiceAssistAgreementUseCase from a caller-supplied UseCaseModule in one static call.
 */
package app.di;

import voiceassist.VoiceAssistAgreementUseCase;
import state.ApplicationInstallChecker;
import sync2.BrileTraSync;

public final class ProvideAuthHelperFactory {
    /**
     * Combines BrileTraSync and ApplicationInstallChecker via provideVoiceAssistUseCase
     * into a VoiceAssistAgreementUseCase.
     */
    public static VoiceAssistAgreementUseCase provide(UseCaseModule instance, BrileTraSync brileTraSync, ApplicationInstallChecker applicationInstallChecker) {
        // A null from provideVoiceAssistUseCase makes checkNotNullFromProvides throw
        // NullPointerException instead of returning.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideVoiceAssistUseCase(brileTraSync, applicationInstallChecker));
    }
}
