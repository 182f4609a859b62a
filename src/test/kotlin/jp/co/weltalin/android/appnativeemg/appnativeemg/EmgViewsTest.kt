/*
 * Checks EmgViews' close handling for the third emergency alert. Binding an alert shows it, and
 * tapping its close button keeps that alert hidden. Only an alert with a later date shows again.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.view.View
import android.widget.ImageView
import app.model.EmergencyInfo
import app.model.Emgs
import jp.co.weltalin.android.appnativeemg.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class EmgViewsTest {

    @Test
    fun aClosedAlertStaysHiddenUntilANewerOneArrives() {
        val views = EmgViews(RuntimeEnvironment.getApplication())
        val alert = EmergencyInfo.Emg3(1000L, "title", "heading", "article", "https://example.invalid/")
        views.bind(Emgs(null, null, alert))
        assertTrue(views.hasVisibleView())

        // Closing is expected to remember this alert, so rebinding the same data leaves every view
        // hidden.
        views.findViewById<ImageView>(R.id.emg3_close).performClick()
        views.bind(Emgs(null, null, alert))
        assertFalse(views.hasVisibleView())

        // The copy differs only in date, 2000 instead of 1000, which counts as a newer alert and
        // brings the emg3 view back.
        views.bind(Emgs(null, null, alert.copy(date = 2000L)))
        assertEquals(View.VISIBLE, views.findViewById<View>(R.id.emg3).visibility)
    }
}
