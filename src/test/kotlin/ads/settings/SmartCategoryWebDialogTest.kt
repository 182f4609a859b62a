package ads.settings

import app.dialogs2.DialogCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class SmartCategoryWebDialogTest {

    private val calls = mutableListOf<String>()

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
        for (setting in listOf("enabled", "later", "disabled_1", "cancel", "disabled_2", "unknown")) {
            assertTrue(dialog.onUrlOverride("yjmaildata://smartcategory/$setting"))
        }

        assertEquals(listOf("accept", "cancel", "shown"), calls)
    }

    @Test
    fun httpLinksGoToTheListenerInsteadOfTheWebView() {
        assertTrue(dialog().onUrlOverride("https://example.com/help"))

        assertEquals(listOf("link:https://example.com/help"), calls)
    }
}
