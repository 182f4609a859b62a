/*
 * Drives a NavController over the start navigation graph and checks the current destination and
 * the generated argument bundle after each navigate call. The same recording navigator answers for
 * every element tag the graph uses, so any destination can be reached without a view. JUnit builds
 * a new instance for each test, so each test starts from a freshly inflated graph on startFragment
 * with an empty history. Navigators must be registered before setGraph, because inflating the
 * graph looks up each element's navigator by its tag name.
 */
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
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationFragmentDirections
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.NoValidIdTokenErrorFragmentArgs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The start and migration screens' directions followed through StartActivity's navigation graph. The screens
 * themselves are not built here, so each destination is only recorded, not shown, and a plain
 * Application stands in for YMailApplication (the graph needs no app state).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartNavigationTest {
    @Navigator.Name("screen")
    private class RecordingNavigator : Navigator<NavDestination>() {
        /**
         * Every graph element, whatever its tag, becomes a plain NavDestination owned by this
         * navigator, so no fragment or dialog class is loaded and navigation only moves the back
         * stack.
         */
        override fun createDestination() = NavDestination(this)
    }

    private val nav = NavController(RuntimeEnvironment.getApplication()).apply {
        val screens = RecordingNavigator()
        // One instance is registered under all three names so that screen, fragment and dialog
        // elements in the XML each find a navigator; a tag left unregistered would make setGraph
        // fail.
        listOf("screen", "fragment", "dialog").forEach { navigatorProvider.addNavigator(it, screens) }
        // Setting the graph also navigates to its start destination, startFragment, which every
        // test below takes as its starting point.
        setGraph(R.xml.start_navigation)
    }

    @Test
    fun capacityAlertReturnsToTheStartScreenWithTheAlertSkipped() {
        nav.navigate(R.id.action_startFragment_to_capacityStorageSizeAlertDialogFragment)
        // The generated direction from the action screen carries only skipStorageSizeAlert, so the
        // start screen is reached again with that flag set.
        nav.navigate(ActionFragmentDirections.create(skipStorageSizeAlert = true))

        assertEquals(R.id.startFragment, nav.currentDestination?.id)
        val args = StartFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        assertTrue(args.skipStorageSizeAlert)
        // startType is not passed by the direction, so 0 here is the value the argument takes when
        // it is left unset.
        assertEquals(0, args.startType)
    }

    @Test
    fun autoLoginRetriesAsSwitchThenFallsBackToTheLoginScreen() {
        nav.navigate(R.id.action_startFragment_to_autoLoginFragment)
        // actionSelf re-enters autoLoginFragment with the switch login type, and the test reads
        // that type back as 2.
        nav.navigate(AutoLoginFragmentDirections.actionSelf(LoginType.LoginTypeSwitch.type))
        assertEquals(R.id.autoLoginFragment, nav.currentDestination?.id)
        assertEquals(2, AutoLoginFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!).loginType)

        // actionDefault is the fallback route, which takes the auto login screen to loginFragment.
        nav.navigate(AutoLoginFragmentDirections.actionDefault())
        assertEquals(R.id.loginFragment, nav.currentDestination?.id)
    }

    @Test
    fun accountsWithoutTokenReachTheErrorScreenAndThenTheTokenMigration() {
        // Entering the nested migration graph lands on that graph's own start destination,
        // migrationInitializationFragment.
        nav.navigate(R.id.action_startFragment_to_migration_navigation_graph)
        assertEquals(R.id.migrationInitializationFragment, nav.currentDestination?.id)

        nav.navigate(MigrationFragmentDirections.toNoIdTokenError(arrayOf("a", "b")))
        assertEquals(R.id.noIdTokenErrorFragment, nav.currentDestination?.id)
        val args = NoValidIdTokenErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        // assertArrayEquals compares contents; assertEquals on two arrays would compare their
        // identity and fail.
        assertArrayEquals(arrayOf("a", "b"), args.noIdTokenAccounts)

        nav.navigate(R.id.action_noIdTokenErrorFragment_to_processingMigrationFragment)
        assertEquals(R.id.migrationFragment, nav.currentDestination?.id)
    }

    /** MigrationFinishedFragment leaves with the graph's global action: a fresh start screen. */
    @Test
    fun finishedMigrationReturnsToAFreshStartScreen() {
        nav.navigate(R.id.action_startFragment_to_migration_navigation_graph)
        nav.navigate(R.id.action_migrationInitializationFragment_to_migrationFragment)
        nav.navigate(R.id.action_migrationFragment_to_migrationFinishedFragment)
        assertEquals(R.id.migrationFinishedFragment, nav.currentDestination?.id)

        // The global action is defined on the graph, so it can be taken from inside the nested
        // migration graph.
        nav.navigate(R.id.action_global_startFragment)

        assertEquals(R.id.startFragment, nav.currentDestination?.id)
        // Nothing of the migration stays below the new start screen.
        assertNull(nav.previousBackStackEntry)
    }
}
