/*
 * Runs the agreement sync on demand and reports the onboarding step. A cold flow checks whether
 * the assistant app is installed. If it is, the flow maps the first sync-state value to FIXED when
 * true and AGREEMENT when false; otherwise it emits INSTALL without touching the repository.
 */
package voiceassist

import app.onboarding.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import state.ApplicationInstallChecker
import sync2.BrileTraSync

internal class VoiceAssistAgreementUseCaseImpl(
    private val voiceAssistAgreementRepository: BrileTraSync,
    private val applicationInstallChecker: ApplicationInstallChecker,
) : VoiceAssistAgreementUseCase {

    override suspend fun run() {
        voiceAssistAgreementRepository.sync()
    }

    /**
     * Each collection repeats the check and emits exactly one value. first() suspends until the
     * state flow produces a value and throws NoSuchElementException if that flow completes empty.
     */
    override fun loadAgreementStatus(): Flow<OnboardingStep> = flow {
        if (applicationInstallChecker.isVassistInstalled) {
            val agreementStatus =
                voiceAssistAgreementRepository.observeSyncState.first()
                    .let {
                        if (it) OnboardingStep.FIXED
                        else OnboardingStep.AGREEMENT
                    }
            emit(agreementStatus)
        } else {
            emit(OnboardingStep.INSTALL)
        }
    }
}
