package jp.co.weltalin.android.ymail

import android.app.Application
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The way out of the migration flow: MigrationFinishedFragment navigates with the start graph's
 * global action, which must land on the start screen with the migration screens popped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MigrationFinishedNavigationTest {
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
    fun finishedMigrationReturnsToAFreshStartScreen() {
        nav.navigate(R.id.action_startFragment_to_migration_navigation_graph)
        nav.navigate(R.id.action_migrationInitializationFragment_to_migrationFragment)
        nav.navigate(R.id.action_migrationFragment_to_migrationFinishedFragment)
        assertEquals(R.id.migrationFinishedFragment, nav.currentDestination?.id)

        nav.navigate(R.id.action_global_startFragment)

        assertEquals(R.id.startFragment, nav.currentDestination?.id)
        // Nothing of the migration stays below the new start screen.
        assertNull(nav.previousBackStackEntry)
    }
}
