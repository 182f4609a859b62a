/*
 * Sends, replies, attaches and saves drafts from YMailSendMessageActivity, then checks the result
 * in MailStore by owner and folder. Before any screen opens, signIn stores the login id, account
 * key and an access token for one user, registers that token in StandIns.tokens, selects the
 * JWS_V3 API mode and writes the user's primary mailbox row. Each test builds the screen from an
 * Intent, fills its fields, clicks send or save and waits in settle until the activity is
 * finishing. Recipients' copies are read from folder "1", the sender's sent copy from "2" and
 * drafts from "3".
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import app.account5.AccountInfo
import app.account6.AccountRecord
import app.account6.FolderModel
import app.appeal.FolderType
import app.database.FolderDao
import app.database.MailboxDao
import app.database.tables.FolderInfoTable
import app.database.tables.MailBoxTable
import app.di.UseCaseProvider
import app.mail.apix.MailApis
import app.mail4.ReturnFlowValueController
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel
import jakarta.mail.Message.RecipientType
import jakarta.mail.Multipart
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeMessage
import java.io.File
import java.util.Properties
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import mailsend.SendMessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import protocol.ProtocolType
import standin.StandIns
import standin.mail.MailStore
import standin.mail.Messages
import start.StandInRunner
import start.StartApplication

/** Mail written on the compose screen of a web (ID) account goes out by the web send path, through the stand-in. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ComposeSendTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The signed-in user's name, also used as the owner key in MailStore and inside the token
     * string.
     */
    private val user = "writer"

    @Before
    fun signIn() {
        val storage = DataStorage.getInstance()
        storage.saveLoginYid(app, user)
        storage.addLoginYidAccountKey(app, user)
        // The token string must equal the key registered on the next line.
        storage.saveAccessToken(app, user, AccessToken("token-$user", 0L))
        StandIns.tokens["token-$user"] = user
        ReturnFlowValueController.saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        MailApis.cacheApiMode(user, ProtocolType.JWS_V3)
        // The mailbox id and address come from MailStore for the same user, so the app's mailbox
        // row and the store agree.
        val mailbox = YMailMailBoxModel().apply { setId(MailStore.mailboxId(user)); setMailAddress(MailStore.address(user)); setAccountName(user); setPrimary(true) }
        app.contentResolver.insert(MailBoxTable.contentUri, MailboxDao.getInstance().toContentValues(mailbox))
    }

    /**
     * setup() takes the activity through create, start and resume, and fill adds extras before the
     * activity reads its Intent.
     */
    private fun open(fill: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(YMailSendMessageActivity::class.java, Intent(app, YMailSendMessageActivity::class.java).apply(fill)).setup().get()

    private fun YMailSendMessageActivity.write(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** Lets the app's background work and its results on the main thread run until [done]. */
    private fun settle(done: () -> Boolean) {
        // Runs at most 100 rounds of idling the main looper and sleeping 100 ms, about 10 s in
        // all. If done never holds it returns quietly, and the caller's assertions report the
        // failure.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The real sleep gives background threads time to post their results back to the main
            // looper.
            Thread.sleep(100)
        }
    }

    /**
     * folder is the store's folder id string, looked up for the owner before listing.
     */
    private fun mails(owner: String, folder: String) = MailStore.messages(owner, MailStore.folder(owner, folder))
    private fun subjects(owner: String, folder: String) = mails(owner, folder).map { it.mime.subject }

    private fun YMailSendMessageActivity.send() {
        findViewById<TextView>(R.id.send_message_send).performClick()
        // The tests treat isFinishing as the sign that the send or save completed, and settle
        // stops as soon as it is set.
        settle { isFinishing }
    }

    /** A mail in [folder] of this user's mailbox, as the list hands it on: its id, addresses, subject and text. */
    private fun stored(folder: String, from: String, to: String, subject: String, text: String): AccountInfo {
        val mime = MimeMessage(Session.getInstance(Properties())).apply {
            setFrom(InternetAddress(from)); setRecipients(RecipientType.TO, to); setSubject(subject); setText(text)
        }
        // !! fails the test if deliver returns null. The stored copy's id becomes the bean's mid.
        val m = MailStore.deliver(user, mime, folder)!!
        return AccountInfo().apply {
            setMid(m.id); setSubject(subject); setBody(text)
            setSelectedItem(AccountRecord().apply { displayName = from })
            // to is split on ", ", so several addresses must be joined with a comma and one space.
            setItems(to.split(", ").map { a -> AccountRecord().apply { displayName = a } })
        }
    }

    @Test
    fun newMailReachesBothRecipientsAndSent() {
        val screen = open()
        // Two recipients in one field, separated by a comma and a space.
        screen.write(R.id.send_message_to, "hanako@${MailStore.DOMAIN}, jiro@${MailStore.DOMAIN}")
        screen.write(R.id.send_message_subject, "Meeting")
        screen.write(R.id.send_message_body, "At three.")
        screen.send()

        assertTrue(screen.isFinishing)
        assertTrue("Meeting" in subjects("hanako", "1"))
        assertTrue("Meeting" in subjects("jiro", "1"))
        // The sender's copy is expected in folder "2" of the user's own mailbox.
        assertTrue("Meeting" in subjects(user, "2"))
    }

    @Test
    fun replyCarriesTheThreadHeadersOfTheMail() {
        val mail = stored("1", "taro@${MailStore.DOMAIN}", MailStore.address(user), "Plans", "Shall we go?")
        // Message-ID is read from the stored copy so that the reply's thread headers can be
        // compared with it.
        val original = MailStore.message(user, mail.mid)!!.mime.messageID
        // send() is chained onto the newly opened screen with no field edited, so the reply must
        // be complete from the bean alone.
        open {
            putExtra("send_message_type", SendMessageType.SEND_MESSAGE_REPLY_QUOTE)
            putExtra("extra_message_bean", mail)
        }.send()

        val reply = mails("taro", "1").single { it.mime.subject == "Re: Plans" }.mime
        assertEquals(original, reply.getHeader("In-Reply-To", null))
        assertEquals(original, reply.getHeader("References", null))
        // The quoted line of the received mail is prefixed with "> ".
        assertTrue(Messages.text(reply)!!.contains("> Shall we go?"))
    }

    @Test
    fun attachedFileArrivesWithTheMail() {
        val file = File(app.cacheDir, "notes.txt").apply { writeText("three items") }
        val screen = open()
        screen.findViewById<TextView>(R.id.send_message_attach).performClick()
        // Answers the picker Intent that the attach click started, as if it had returned RESULT_OK
        // with the file's Uri.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        screen.write(R.id.send_message_to, "saburo@${MailStore.DOMAIN}")
        screen.write(R.id.send_message_subject, "Notes")
        screen.send()

        val parts = mails("saburo", "1").single().mime.content as Multipart
        // single throws unless exactly one part has a file name, so the text part must have none.
        val attached = (0 until parts.count).map { parts.getBodyPart(it) }.single { it.fileName != null }
        assertEquals("notes.txt", attached.fileName)
        assertEquals("three items", String(attached.inputStream.readBytes()))
    }

    @Test
    fun savedDraftOpensAgainAndIsSent() {
        val draft = open()
        draft.write(R.id.send_message_to, "shiro@${MailStore.DOMAIN}")
        draft.write(R.id.send_message_subject, "Later")
        draft.write(R.id.send_message_body, "To be finished.")
        draft.findViewById<TextView>(R.id.send_message_save).performClick()
        settle { draft.isFinishing }
        // single fails unless exactly one mail in folder "3" has this subject.
        val saved = mails(user, "3").single { it.mime.subject == "Later" }

        val drafts = FolderModel().apply { setFid("3"); setFolderId("3"); setName("Draft"); setFolderType(FolderType.DRAFT); setAccountName(user) }
        // Writes a Drafts folder row with id "3" and type DRAFT into the app's folder table,
        // matching the folder extra passed below.
        app.contentResolver.insert(FolderInfoTable.contentUri, FolderDao.getInstance().toContentValues(drafts))
        // As the Drafts list hands it on: no text, which compose reads from the draft itself.
        val bean = AccountInfo().apply {
            setMid(saved.id); setSubject("Later")
            setItems(listOf(AccountRecord().apply { displayName = "shiro@${MailStore.DOMAIN}" }))
        }
        val reopened = open {
            putExtra("send_message_type", SendMessageType.SEND_MESSAGE_EDIT_DRAFT)
            putExtra("extra_message_bean", bean)
            putExtra("send_message_origin_folder_bean", drafts)
        }
        // The bean carries no text, so this waits until the body field has been filled from the
        // draft before sending.
        settle { reopened.findViewById<TextView>(R.id.send_message_body).text.isNotEmpty() }
        reopened.send()

        assertEquals(listOf("Later"), subjects("shiro", "1"))
        assertEquals("To be finished.", Messages.text(mails("shiro", "1").single().mime)?.trim())
        // After the send, the draft must be gone from folder "3".
        assertTrue("Later" !in subjects(user, "3"))
    }

    @Test
    fun draftSavedAgainFromDraftsKeepsItsText() {
        val mail = stored("3", MailStore.address(user), "goro@${MailStore.DOMAIN}", "Soon", "Draft one.")
        // This Drafts folder is only passed as an extra; no row is written to the folder table.
        val drafts = FolderModel().apply { setFid("3"); setFolderId("3"); setName("Draft"); setFolderType(FolderType.DRAFT); setAccountName(user) }
        val reopened = open {
            putExtra("send_message_type", SendMessageType.SEND_MESSAGE_EDIT_DRAFT)
            putExtra("extra_message_bean", mail)
            putExtra("send_message_origin_folder_bean", drafts)
        }
        reopened.write(R.id.send_message_body, "Draft two.")
        reopened.findViewById<TextView>(R.id.send_message_save).performClick()
        settle { reopened.isFinishing }

        // Checks membership only, so the assertion does not care whether the first version is
        // still in folder "3".
        assertTrue("Draft two." in mails(user, "3").map { Messages.text(it.mime)?.trim() })
    }
}
