/*
 * Opens the authentication information screen with an AccountInfo in its intent and checks which
 * rows it hides or shows and the text each holds. The open helper sets an AppCompat theme on the
 * unstarted activity before setup. The row and text extensions read a view's visibility and a
 * TextView's text by id. The assertions show that region feeds the SPF row and phone the domain in
 * its details, while dkimStatus and dmarcStatus drive their own rows.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.account5.AccountInfo
import jp.co.weltalin.android.ymail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StartApplication

/** The sender authentication screen: which SPF, DKIM and DMARC rows it shows for a message. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class YMailAuthenticationInformationActivityTest {

    private fun open(info: AccountInfo): YMailAuthenticationInformationActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), YMailAuthenticationInformationActivity::class.java)
            .putExtra("extra_key_authentication information_data", info)
        val controller = Robolectric.buildActivity(YMailAuthenticationInformationActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        return controller.setup().get()
    }

    private fun YMailAuthenticationInformationActivity.row(id: Int) = findViewById<View>(id).visibility

    private fun YMailAuthenticationInformationActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun onePassingCheckHidesTheAlertAndNamesTheSpfDomain() {
        // One passing check, SPF here, is enough to hide the alert, while the DMARC row still
        // shows its fail text.
        val screen = open(AccountInfo().apply {
            region = "pass"
            phone = "example.com"
            // A "none" DKIM status hides the DKIM row, as "unknown" does in the next test.
            dkimStatus = "none"
            dmarcStatus = "fail"
        })

        assertEquals(View.GONE, screen.row(R.id.authenticationAlertContainer))
        assertEquals(
            screen.getString(R.string.authentication_pass) + screen.getString(R.string.spf_pass_details, "example.com"),
            screen.text(R.id.warning_spf_text)
        )
        assertEquals(View.GONE, screen.row(R.id.warning_dkim))
        assertEquals(screen.getString(R.string.authentication_fail), screen.text(R.id.warning_dmarc_text))
    }

    @Test
    fun noPassingCheckShowsTheAlertAndHidesAnUnknownDkim() {
        val screen = open(AccountInfo().apply {
            // No status here is "pass". SPF "temperror" shows as the error string, with no domain
            // details because phone is unset, and DMARC "fail" keeps both its row and the alert
            // visible.
            region = "temperror"
            dkimStatus = "unknown"
            dmarcStatus = "fail"
        })

        assertEquals(View.VISIBLE, screen.row(R.id.authenticationAlertContainer))
        assertEquals(screen.getString(R.string.authentication_error), screen.text(R.id.warning_spf_text))
        assertEquals(View.GONE, screen.row(R.id.warning_dkim))
        assertEquals(View.VISIBLE, screen.row(R.id.warning_dmarc))
    }

    @Test
    fun withoutTheMessageTheScreenCloses() {
        // Built with no intent at all, so the AccountInfo extra is missing. Setup still completes,
        // and the activity ends up finishing.
        val controller = Robolectric.buildActivity(YMailAuthenticationInformationActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        assertEquals(true, controller.setup().get().isFinishing)
    }
}
