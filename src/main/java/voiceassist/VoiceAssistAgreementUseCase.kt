/*
 * Contract for triggering the agreement sync and observing which onboarding step applies.
 */
package voiceassist

import app.onboarding.OnboardingStep
import kotlinx.coroutines.flow.Flow

interface VoiceAssistAgreementUseCase {
    suspend fun run()
    fun loadAgreementStatus(): Flow<OnboardingStep>
}
