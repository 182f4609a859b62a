package start

import java.io.File
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.cybevio.sso.LoginBaseActivity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The start: the application and its component come up, and a first start with no account goes to the login. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class StartTest {
    @Test
    fun firstStartWithoutAccountOpensTheLogin() {
        val session = StartSession(File("target/start-test"))
        session.launch()
        assertSame(session.app, YMailApplication.getInstance())
        assertTrue(session.visited.any { LoginBaseActivity::class.java.isAssignableFrom(it) })
    }
}
