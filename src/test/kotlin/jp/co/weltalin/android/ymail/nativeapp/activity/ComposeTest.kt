/*
 * Builds YMailSendMessageActivity under the plain Robolectric runner, with no MailStore, and
 * checks the fields it fills from its Intent: reply-all and forward from a mail bean, a shared
 * file, and the toast shown when send is clicked with no recipient. One test skips the screen. It
 * checks that a draft's save parameters, built for the CASCADE protocol, keep To, Cc and Bcc apart
 * both after conversion to the JWS form and as Gson writes them. Before each test, signIn saves
 * one account, "composer", and selects the JWS_V3 API mode for it.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import app.account5.AccountInfo
import app.account6.AccountRecord
import app.account6.FolderModel
import app.di.UseCaseProvider
import app.mail.apix.JwsModelConverter
import app.mail.apix.MailApis
import app.mail.util.createSaveMessageParam
import app.mail4.ReturnFlowValueController
import com.google.gson.Gson
import dagger.hilt.EntryPoints
import java.io.File
import kotlinx.coroutines.runBlocking
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest
import mailsend.SendMessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowToast
import protocol.ProtocolType
import start.StartApplication

/** The compose screen filled from what its callers pass, and its own check before a send. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ComposeTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        ReturnFlowValueController.saveYahooAccount("composer", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        MailApis.cacheApiMode("composer", ProtocolType.JWS_V3)
    }

    /**
     * setup() takes the activity to resumed, and fill puts in the extras the screen reads when it
     * starts.
     */
    private fun open(fill: Intent.() -> Unit) =
        Robolectric.buildActivity(YMailSendMessageActivity::class.java, Intent(app, YMailSendMessageActivity::class.java).apply(fill)).setup().get()

    private fun YMailSendMessageActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The AccountRecord holds only a display name here, which the screen uses as the address.
     */
    private fun address(email: String) = AccountRecord().apply { displayName = email }

    private val mail = AccountInfo().apply {
        setMid("m1"); setSubject("Lunch"); setBody("see you\nat noon")
        setSelectedItem(address("taro@example.com"))
        // Items become To and extra items become Cc, as the reply-all assertions below expect.
        setItems(listOf(address("hanako@example.com"), address("composer@example.com"), address("composer@example.com")))
        setExtraItems(listOf(address("jiro@example.com")))
    }

    @Test
    fun replyAllAndForwardAreFilledFromTheMail() {
        // The account's own address, each time the mail lists it, stays out of a reply to all.
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        // runBlocking finishes the address update before the screen is opened.
        runBlocking { accounts.updateAccountMailAddress(ReturnFlowValueController.getSelectedAccountModel(accounts)!!.accountId, "composer@example.com") }
        val reply = open {
            putExtra("send_message_type", SendMessageType.SEND_MESSAGE_REPLY_QUOTE_ALL)
            putExtra("extra_message_bean", mail)
        }
        // To is the sender first, then the To list with every own entry removed. For example,
        // [other, own, own] with sender S gives "S, other".
        assertEquals("taro@example.com, hanako@example.com", reply.text(R.id.send_message_to))
        assertEquals("jiro@example.com", reply.text(R.id.send_message_cc))
        assertEquals("Re: Lunch", reply.text(R.id.send_message_subject))
        // The body becomes two empty lines, then each body line prefixed with "> ": "see you\nat
        // noon" turns into "\n\n> see you\n> at noon".
        assertEquals("\n\n> see you\n> at noon", reply.text(R.id.send_message_body))

        val forward = open {
            putExtra("send_message_type", SendMessageType.SEND_MESSAGE_FORWARD)
            putExtra("extra_message_bean", mail)
        }
        assertEquals("", forward.text(R.id.send_message_to))
        // A forward leaves To empty and prefixes the subject with "Fw: ".
        assertEquals("Fw: Lunch", forward.text(R.id.send_message_subject))
    }

    @Test
    fun aDraftOfAnOlderApiMailboxKeepsToCcAndBccApart() {
        val account = ReturnFlowValueController.getSelectedAccountModel(EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
        fun one(email: String) = mutableListOf(YMailMailAddressModel(email, null))
        // The addresses are passed as three separate one-element lists in To, Cc, Bcc order. The
        // nulls and flags fill parameters this check does not read.
        val draft = createSaveMessageParam(ProtocolType.CASCADE, account, null, YMailMailAddressModel("composer@example.com", null), one("to@example.com"),
            one("cc@example.com"), one("bcc@example.com"), "Hi", "Text", null, null, null, SendMessageType.SEND_MESSAGE_NEW, null, FolderModel(), false)
        val expected = listOf("to@example.com", "cc@example.com", "bcc@example.com")
        // As the save sends it (converted to the web form), and as the older form writes it.
        val web = JwsModelConverter.toJwsSaveMessageParam(null, "composer", draft as YMailSaveMessageRequest.CascadeSaveMessageParam).header
        // single() fails if a list holds more or fewer than one address, so any mixing of the
        // lists shows up here.
        assertEquals(expected, listOf(web.to, web.cc, web.bcc).map { it.single().address })
        val json = Gson().toJsonTree(draft).asJsonObject["message"].asJsonObject
        // Reads message.to[0].email, message.cc[0].email and message.bcc[0].email from the
        // serialized tree.
        assertEquals(expected, listOf("to", "cc", "bcc").map { json[it].asJsonArray[0].asJsonObject["email"].asString })
    }

    @Test
    fun sendWithNoRecipientShowsItsMessageAndStays() {
        val screen = open { putExtra(Intent.EXTRA_SUBJECT, "Hello") }
        screen.findViewById<TextView>(R.id.send_message_send).performClick()
        // Asserted straight after the click, without idling the looper, and the screen must still
        // be open.
        assertEquals(app.getString(R.string.send_message_no_recipient), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun sharedFileIsAttached() {
        val file = File(app.cacheDir, "photo.txt").apply { writeText("shared") }
        val screen = open { action = Intent.ACTION_SEND; putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)) }
        // The attachments view lists the shared file by its name followed by a newline.
        assertEquals("photo.txt\n", screen.text(R.id.send_message_attachments))
    }
}
