/*
 * Checks when Retrier stops, with each case counting how often the block runs.
 */
package retry

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class RetrierTest {

    /**
     * Zero delay and a 0.0 multiplier keep attempts back to back, and true from retry asks for
     * another attempt.
     */
    private fun retrier(maxAttempts: Int, retry: () -> Boolean) = Retrier.Builder()
        .setMaxAttempts(maxAttempts)
        .setDelayMs(0)
        .setBackoffMultiplier(0.0)
        .setCondition { retry() }
        .build()

    @Test
    fun stopsCallingOnceTheConditionIsMet() {
        var calls = 0
        // After run one calls is 1 and 1 < 2 asks again; after run two 2 < 2 is false, giving 2
        // calls of the 3 allowed.
        retrier(3) { calls < 2 }.run { calls++ }

        assertEquals(2, calls)
    }

    @Test
    fun givesUpWithIOExceptionAfterMaxAttempts() {
        var calls = 0
        try {
            retrier(3) { true }.run { calls++ }
            fail("expected IOException")
        } catch (expected: IOException) {
            // A condition that is always true spends all 3 attempts before the IOException.
            assertEquals(3, calls)
        }
    }
}
