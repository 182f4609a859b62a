/*
 * Checks that the alert dialog fragments can be rebuilt by a plain FragmentFactory, as the
 * framework does. It also checks that DialogFactory's start-screen error dialogs show their
 * strings and send button clicks to the given callbacks.
 */
package app.alerts

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentFactory
import app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ConfirmDialogFragmentTest {

    @Test
    fun theFrameworkCanRecreateTheDialogsAfterRotation() {
        // The default FragmentFactory builds a fragment by class name through its no-argument
        // constructor, so a dialog that lacks one fails here.
        val factory = FragmentFactory()
        val loader = javaClass.classLoader!!

        assertTrue(factory.instantiate(loader, ConfirmDialogFragment::class.java.name) is ConfirmDialogFragment)
        assertTrue(factory.instantiate(loader, SingleButtonDialogFragment::class.java.name) is SingleButtonDialogFragment)
    }

    @Test
    fun theStartScreensErrorDialogsShowTheirTextsAndButtons() {
        // The theme is set before setup, so the dialog layouts inflate with the app's attributes.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val factory = DialogFactory.getInstance(activity)
        var retried = 0
        // The first lambda is the retry callback and is counted; the second is left empty.
        factory.createInitialSyncErrorDialog({ retried++ }, {}).show(activity.supportFragmentManager, "confirm")
        // show() commits the fragment asynchronously, and idling the main looper runs that commit
        // so the dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.alert_dialog_initial_sync_error_message),
            confirm.findViewById<TextView>(R.id.description).text.toString())
        // A click on the positive button must call the retry callback exactly once.
        confirm.findViewById<TextView>(R.id.positive_button).performClick()
        assertEquals(1, retried)

        // The relogin dialog has a single button, and the test checks its label against the
        // positive string.
        factory.createReloginDialog("taro", {}).show(activity.supportFragmentManager, "single")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.account_relogin_dialog_positive),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.button).text.toString())
    }
}
