package app.di;

import voiceassist.VoiceAssistAgreementUseCase;
import state.ApplicationInstallChecker;
import sync2.BrileTraSync;

public final class ProvideAuthHelperFactory implements n8.a_2 {
    /**
     * Combines BrileTraSync and ApplicationInstallChecker via provideVoiceAssistUseCase
     * into a VoiceAssistAgreementUseCase.
     */
    public static VoiceAssistAgreementUseCase provide(UseCaseModule instance, BrileTraSync brileTraSync, ApplicationInstallChecker applicationInstallChecker) {
        return m8.b_2.c(instance.provideVoiceAssistUseCase(brileTraSync, applicationInstallChecker));
    }
}
