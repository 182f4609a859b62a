package app.approach

import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class ApproachTest {
    private val approach get() = Approach.getInstance(RuntimeEnvironment.getApplication())

    // The singleton lives as long as the sandbox, which later tests share: it goes back to uninitialized, as in a
    // new process, so that the app's own start initializes it with its application.
    @After
    fun newProcess() {
        Approach::class.java.getDeclaredField("context").apply { isAccessible = true }.set(approach, null)
    }

    @Test
    fun aLaunchWithoutDeepLinkDataIsNotMeasured() {
        assertFalse(approach.setApproach2(Intent(Intent.ACTION_MAIN)))
        assertEquals(600, Approach.getConfig().timeout)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aRelativeFallbackUrlIsRefused() {
        approach.openFallbackUrl("path/only", null, null)
    }
}
