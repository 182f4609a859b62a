/*
 * Drives SmartCategoryWebDialog's URL override and its web view setup directly, recording each
 * listener callback in order. The tests check how app data links, web links and an unreachable
 * page are handled.
 */
package ads.settings

import android.app.Dialog
import android.webkit.WebView
import app.dialogs2.DialogCallbacks
import jp.co.weltalin.android.ymail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class SmartCategoryWebDialogTest {

    /**
     * Listener calls in the order they arrive; each test gets a fresh list through its own test
     * instance.
     */
    private val calls = mutableListOf<String>()

    /**
     * Creates the dialog with a listener that only records its calls.
     */
    private fun dialog() = SmartCategoryWebDialog().also {
        it.listener = object : DialogCallbacks {
            override fun onShown() { calls += "shown" }
            override fun onLinkClick(url: String) { calls += "link:$url" }
            override fun onAccept() { calls += "accept" }
            override fun onCancel() { calls += "cancel" }
        }
    }

    @Test
    fun dataLinksBecomeAnswersAndPageSwitchesAnswerNothing() {
        val dialog = dialog()
        // Every yjmaildata smartcategory link is consumed, so the override returns true whatever
        // the setting name, including an unknown one.
        for (setting in listOf("enabled", "later", "disabled_1", "cancel", "disabled_2", "unknown")) {
            assertTrue(dialog.onUrlOverride("yjmaildata://smartcategory/$setting"))
        }

        // The six links produce just three callbacks, accept, cancel and shown, in that order; the
        // other links call nothing.
        assertEquals(listOf("accept", "cancel", "shown"), calls)
    }

    @Test
    fun httpLinksGoToTheListenerInsteadOfTheWebView() {
        // An https link is consumed as well, so the web view does not load it, and the listener
        // gets the URL instead.
        assertTrue(dialog().onUrlOverride("https://example.com/help"))

        assertEquals(listOf("link:https://example.com/help"), calls)
    }

    @Test
    fun anUnreachablePageIsNotLoaded() {
        // The web view carries R.id.web_view, so setupWebView can find it in the dialog's content.
        val webView = WebView(RuntimeEnvironment.getApplication()).apply { id = R.id.web_view }
        val page = Dialog(RuntimeEnvironment.getApplication()).apply { setContentView(webView) }
        // The page URL points at port 1 on the loopback address, which the test treats as a page
        // that cannot be reached.
        val dialog = dialog().apply { putArg("ymail:args:webview_url", "http://127.0.0.1:1/") }

        // setupWebView is private, so reflection calls it with the prepared dialog.
        SmartCategoryWebDialog::class.java.getDeclaredMethod("setupWebView", Dialog::class.java)
            .apply { isAccessible = true }.invoke(dialog, page)

        // No URL was loaded into the web view.
        assertNull(shadowOf(webView).lastLoadedUrl)
    }
}
