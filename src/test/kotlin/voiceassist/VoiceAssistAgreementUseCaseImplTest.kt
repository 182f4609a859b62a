/*
 * Checks the onboarding step chosen by VoiceAssistAgreementUseCaseImpl from two facts: whether the
 * voice assistant is installed and whether the agreement is recorded. Two small fakes supply each
 * fact, and step reads the use case's first emitted step, so the result is settled before the test
 * asserts.
 */
package voiceassist

import app.onboarding.OnboardingStep
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import state.ApplicationInstallChecker
import sync2.BrileTraSync

class VoiceAssistAgreementUseCaseImplTest {
    private class Sync(agreed: Boolean) : BrileTraSync {
        /**
         * A single-value flow, so the use case sees exactly one agreement state and first() can
         * complete.
         */
        override val observeSyncState: Flow<Boolean> = flowOf(agreed)
        override suspend fun sync() {}
    }

    private class Installed(override val isVassistInstalled: Boolean) : ApplicationInstallChecker {
        /**
         * The other app's check is fixed at false, so only the voice assistant flag varies between
         * cases.
         */
        override val isLineInstalled = false
    }

    private fun step(installed: Boolean, agreed: Boolean) = runBlocking {
        VoiceAssistAgreementUseCaseImpl(Sync(agreed), Installed(installed)).loadAgreementStatus().first()
    }

    @Test
    fun notInstalledAsksForInstallWhateverTheAgreement() {
        // Install is asked for even when agreed is true, so the install check is decided before
        // the agreement.
        assertEquals(OnboardingStep.INSTALL, step(installed = false, agreed = true))
    }

    @Test
    fun installedFollowsTheSuppressFlag() {
        assertEquals(OnboardingStep.FIXED, step(installed = true, agreed = true))
        assertEquals(OnboardingStep.AGREEMENT, step(installed = true, agreed = false))
    }
}
