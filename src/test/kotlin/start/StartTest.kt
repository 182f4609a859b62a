package start

import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.navigation.findNavController
import java.io.File
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentArgs
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowStatFs

/**
 * The start of a new user: the app is launched from the launcher for the first time, with no ID
 * logged in, so the start screen hands over to the login.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartTest {
    @Test
    fun aNewUserIsSentFromTheStartScreenToTheLogin() {
        assertTrue(RuntimeEnvironment.getApplication() is YMailApplication)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(StartActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        StartSession(File("target/start-test")).show(activity)

        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.autoLoginFragment, nav.currentDestination?.id)
        val loginType = AutoLoginFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).loginType
        assertEquals(LoginType.LoginTypeSwitch.type, loginType)
        assertEquals(
            "jp.co.weltalin.cybevio.sso.ZeroTapLoginActivity",
            shadowOf(activity).nextStartedActivity?.component?.className
        )
    }
}
