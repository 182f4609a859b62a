package jp.co.weltalin.android.ymail.nativeapp.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.mail.header.RecipientType
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.model.AddressModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StartApplication

/** The recipient edit screen: what it accepts and what it hands back to the compose screen. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class YMailEditSendAddressActivityTest {

    private val target = YMailMailAddressModel("a@example.com", "A")

    private fun open(): YMailEditSendAddressActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), YMailEditSendAddressActivity::class.java)
            .putExtra("extra_key_address_type", RecipientType.CC)
            .putExtra("key_args_target_address", target)
            .putExtra("key_args_address_list", arrayListOf(target, YMailMailAddressModel("b@example.com", null)))
        val controller = Robolectric.buildActivity(YMailEditSendAddressActivity::class.java, intent)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        return controller.setup().get()
    }

    /**
     * Takes the same path a user does, filling the input and clicking submit. The outcome is then
     * read from isFinishing, the error view or the recorded result.
     */
    private fun YMailEditSendAddressActivity.submit(address: String) {
        findViewById<EditText>(R.id.input).setText(address)
        findViewById<TextView>(R.id.submit).performClick()
    }

    @Test
    fun anAddressAlreadyAmongTheRecipientsIsRefused() {
        val screen = open()
        screen.submit("b@example.com")

        assertFalse(screen.isFinishing)
        assertEquals(screen.getString(R.string.mailmw_menu_edit_to_existing_rcpts),
            screen.findViewById<TextView>(R.id.edit_error).text.toString())
    }

    @Test
    fun aNewValidAddressGoesBackWithItsType() {
        val screen = open()
        screen.submit("  c@example.com ")

        assertTrue(screen.isFinishing)
        val result = shadowOf(screen).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("c@example.com", (result.getSerializableExtra("extra_key_address_model") as AddressModel).firstMailAddress)
        // The type comes back unchanged from the opening intent's extra_key_address_type, CC here.
        assertEquals(RecipientType.CC, result.getSerializableExtra("extra_key_address_type"))
    }
}
