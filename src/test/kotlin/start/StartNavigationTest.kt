package start

import android.app.Application
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartFragmentArgs
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentArgs
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.AutoLoginFragmentDirections
import jp.co.weltalin.android.ymail.nativeapp.cybevio.login.LoginType
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.ActionFragmentDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The start screens' directions followed through StartActivity's navigation graph. The screens
 * themselves are not built here, so each destination is only recorded, not shown, and a plain
 * Application stands in for YMailApplication (the graph needs no app state).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartNavigationTest {
    @Navigator.Name("screen")
    private class RecordingNavigator : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
    }

    private val nav = NavController(RuntimeEnvironment.getApplication()).apply {
        val screens = RecordingNavigator()
        listOf("screen", "fragment", "dialog").forEach { navigatorProvider.addNavigator(it, screens) }
        setGraph(R.xml.start_navigation)
    }

    @Test
    fun capacityAlertReturnsToTheStartScreenWithTheAlertSkipped() {
        nav.navigate(R.id.action_startFragment_to_capacityStorageSizeAlertDialogFragment)
        nav.navigate(ActionFragmentDirections.create(skipStorageSizeAlert = true))

        assertEquals(R.id.startFragment, nav.currentDestination?.id)
        val args = StartFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        assertTrue(args.skipStorageSizeAlert)
        assertEquals(0, args.startType)
    }

    @Test
    fun autoLoginRetriesAsSwitchThenFallsBackToTheLoginScreen() {
        nav.navigate(R.id.action_startFragment_to_autoLoginFragment)
        nav.navigate(AutoLoginFragmentDirections.actionSelf(LoginType.LoginTypeSwitch.type))
        assertEquals(R.id.autoLoginFragment, nav.currentDestination?.id)
        assertEquals(2, AutoLoginFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).loginType)

        nav.navigate(AutoLoginFragmentDirections.actionDefault())
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
    }
}
