package start

import android.app.Application
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigator
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationFragmentDirections
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.NoValidIdTokenErrorFragmentArgs
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The migration screens as StartFragment reaches them through StartActivity's graph; destinations
 * are only recorded, not shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class MigrationNavigationTest {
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
    fun accountsWithoutTokenReachTheErrorScreenAndThenTheTokenMigration() {
        nav.navigate(R.id.action_startFragment_to_migration_navigation_graph)
        assertEquals(R.id.migrationInitializationFragment, nav.currentDestination?.id)

        nav.navigate(MigrationFragmentDirections.toNoIdTokenError(arrayOf("a", "b")))
        assertEquals(R.id.noIdTokenErrorFragment, nav.currentDestination?.id)
        val args = NoValidIdTokenErrorFragmentArgs.fromBundle(nav.currentBackStackEntry!!.arguments!!)
        assertArrayEquals(arrayOf("a", "b"), args.noIdTokenAccounts)

        nav.navigate(R.id.action_noIdTokenErrorFragment_to_processingMigrationFragment)
        assertEquals(R.id.migrationFragment, nav.currentDestination?.id)
    }
}
