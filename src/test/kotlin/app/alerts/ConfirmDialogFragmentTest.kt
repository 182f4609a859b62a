package app.alerts

import androidx.fragment.app.FragmentFactory
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ConfirmDialogFragmentTest {

    @Test
    fun theFrameworkCanRecreateTheDialogsAfterRotation() {
        val factory = FragmentFactory()
        val loader = javaClass.classLoader!!

        assertTrue(factory.instantiate(loader, ConfirmDialogFragment::class.java.name) is ConfirmDialogFragment)
        assertTrue(factory.instantiate(loader, SingleButtonDialogFragment::class.java.name) is SingleButtonDialogFragment)
    }
}
