/*
 * Checks FunctionAppealDataStoreImpl over a real Preferences DataStore file in a temporary folder.
 * An unsupported-OS threshold saved under one function name reads back, and a name never saved
 * reads -1.
 */
package appeal

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class FunctionAppealDataStoreImplTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun thresholdsAreKeptPerFunctionAndUnsetOnesReadMinusOne() = runBlocking {
        // The DataStore file lives in the rule's temporary folder, so each run starts with no
        // stored thresholds.
        val store = FunctionAppealDataStoreImpl(
            PreferenceDataStoreFactory.create { File(folder.root, "appeal.preferences_pb") }
        )
        store.saveUnsupportedOsThreshold("allRead", 28)
        assertEquals(28, store.loadUnsupportedOsThreshold("allRead").first())
        // filter was never saved, so its load falls back to -1 rather than 0 or an error; saving
        // allRead did not touch it.
        assertEquals(-1, store.loadUnsupportedOsThreshold("filter").first())
    }
}
