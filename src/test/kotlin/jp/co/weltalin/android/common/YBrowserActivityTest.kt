/*
 * Starts YBrowserActivity under Robolectric with different intents. It checks that the URL extra
 * loads into the web view and the title extra shows in the custom title bar, and that the activity
 * finishes at once when the intent carries neither.
 */
package jp.co.weltalin.android.common

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class YBrowserActivityTest {

    /**
     * Builds the activity from the intent and sets the theme before any lifecycle step, so it is
     * in place when the window is made; setup then drives the activity to a resumed, visible
     * state.
     */
    private fun start(intent: Intent): YBrowserActivity {
        val controller = Robolectric.buildActivity(YBrowserActivity::class.java, intent)
        // The custom title bar needs a theme with a window title and no action bar.
        controller.get().setTheme(android.R.style.Theme_Light)
        return controller.setup().get()
    }

    @Test
    fun opensTheUrlUnderItsTitle() {
        val intent = Intent().putExtra("EXTRA_YBROWSER_URL", "https://example.com/page")
            .putExtra("EXTRA_YBROWSER_TITLE", "Help")
        val activity = start(intent)

        val webView = activity.findViewById<YWebView>(R.id.ybrowserWebView)
        // Robolectric's web view shadow records the last URL passed to loadUrl, so the extra must
        // arrive unchanged.
        assertEquals("https://example.com/page", shadowOf(webView).lastLoadedUrl)
        // The title view is looked up through the decor view because the custom title bar sits
        // outside the content view.
        val title = activity.window.decorView.findViewById<TextView>(R.id.ybrowserTitleTextView)
        assertEquals("Help", title.text.toString())
    }

    @Test
    fun closesWhenThereIsNothingToShow() {
        // An intent without the URL extra leaves nothing to load, so the activity is expected to
        // be finishing right after setup.
        val activity = start(Intent())

        assertTrue(activity.isFinishing)
    }
}
