/*
 * Runs the app's Gmail paths end to end against the GreenMail server held in StandIns.mail.
 * Sign-in goes through GoogleAuthClient, with Browser following the authorization page's
 * redirects. After it come IMAP listing and sync, flag, move and delete, SMTP sending, new-mail
 * polling, the drawer's account rows and account removal. addGmail is the shared setup: it signs
 * in an ID account first, so the Gmail account is added on top of it. await lets suspend calls
 * that post callbacks to the main thread finish while the test thread keeps that thread running.
 * Most tests call deliver before addGmail, so the inbox already holds mail when the account is
 * added.
 */
package start

import account.AccountModel
import android.app.Notification
import android.content.Intent
import android.os.Looper
import app.api.ApiResult
import app.auth.GoogleTokenClient
import app.di.ApiFactoryModule
import app.di.MainComponent
import app.di.UseCaseProvider
import app.emoji2.ImapSessionPool
import app.folder.MailFilter
import app.folder.ResourceStatus
import app.mail.settings.MenuGroup
import app.ui.SidebarAdapter
import app.imap.response.Response
import app.imap.response.Response2
import app.mail.operation.MailOperationApiImpl
import app.mail2.ApiAddressRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mail4.ReturnFlowValueController
import app.messagedetail.imap.ImapMessageDetailApiImpl
import app.telsatro.ImapUpdateMessageApiImpl
import auth.storage.DataStorage
import com.icegreen.greenmail.util.GreenMailUtil
import dagger.hilt.EntryPoints
import imap3.ImapMessageFetcher
import jakarta.mail.Flags
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.auth.GoogleAuthClient
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import mail.imap.ImapDeleteMessageApiImpl
import mail.send.ImapMailSender
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIns
import standin.login.LoginStandIn

/** The Gmail jobs through the app's own sign-in and IMAP/SMTP classes, against Google's stand-in and GreenMail. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class GmailJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This one account use case is shared by sign-in, logout and the drawer lookups, so all of
     * them see the same account store.
     */
    private val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()

    /** Runs [block] off the main thread while the main looper serves the callbacks it waits for. */
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    private fun <T> await(block: suspend () -> T): T {
        // The block runs on an IO thread, outside the test thread, so that thread stays free to
        // run the main looper below.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        // Without idling, any main-looper callback the block waits for would never run, and this
        // loop would spin forever. Each pass moves the main clock by 50 ms, running what is due,
        // then sleeps 10 ms to let the IO thread progress.
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // getCompleted rethrows the block's exception when it failed, so a failure inside the
        // block surfaces as the test's failure.
        return job.getCompleted()
    }

    /**
     * The mail goes straight into the recipient's GreenMail inbox without SMTP. A missing user is
     * created with the address as its email, login and password.
     */
    private fun deliver(to: String, subject: String) {
        val mail = StandIns.mail
        val user = mail.userManager.getUserByEmail(to) ?: mail.setUser(to, to, to)
        user.deliver(GreenMailUtil.createTextEmail(to, "sender@example.jp", subject, "body of $subject", mail.imaps.serverSetup))
    }

    /** Signs in to Google from the app's sign-in intent (the browser chooses [email]) and adds the account. */
    private fun addGmail(email: String): AccountModel {
        // The ID account must exist first; the Gmail account is then saved as one that joins it.
        idSignedIn("gmailowner")
        ReturnFlowValueController.saveYahooAccount("gmailowner", true, accounts)
        val browser = Browser(app)
        val client = GoogleAuthClient(app)
        // getSignInIntent is a suspend call, so it goes through await.
        val start = await { client.getSignInIntent() }
        // The original request is rebuilt from the intent so that the authorization response built
        // below can be tied to it.
        val request = AuthorizationRequest.jsonDeserialize(start.getStringExtra("authRequest")!!)
        // The hint is appended with "&", which assumes the authorization URL already has a query
        // string.
        @Suppress("DEPRECATION") val page = start.getParcelableExtra<Intent>("authIntent")!!.dataString + "&login_hint=$email"
        // open returns an intent only when a redirect leaves http(s) for the app's scheme; the !!
        // fails the test if the browser ends on a page instead. The intent's data carries the
        // authorization response parameters.
        val redirect = browser.open(page)!!.data!!
        // The response is built from the redirect URI and packed into an intent, as AppAuth would
        // deliver it after the browser returns to the app.
        val signedIn = await { client.handleIntentAfterSignedIn(AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent()) }
        // saveGoogleAccount returns a flow; its first emission's second part is taken as the saved
        // account.
        return await { accounts.saveGoogleAccount(signedIn).first().second }
    }

    /** The ID signed in as the login SDK leaves it (the current ID, its account key and ID token); a Gmail account joins it. */
    private fun idSignedIn(yid: String) {
        // These three values must all be stored: the current ID, its account key, and an ID token
        // made for that same ID.
        DataStorage.getInstance().saveLoginYid(app, yid)
        DataStorage.getInstance().addLoginYidAccountKey(app, yid)
        DataStorage.getInstance().saveIdTokenString(app, yid, LoginStandIn.idToken(yid, "client", "nonce"))
    }

    /**
     * This reads GreenMail's own folder and bypasses the app, so the asserts see the server's
     * state; a user with no mail yet is passed as null.
     */
    private fun folder(email: String, name: String) =
        StandIns.mail.managers.imapHostManager.getFolder(StandIns.mail.userManager.getUserByEmail(email), name)

    /** The account's IMAP sessions, as the account switcher (DefaultAccountSwitcher) makes them. */
    private fun pool(account: AccountModel) = ImapSessionPool(GoogleTokenClient(app), account.authenticationId.value).apply { drain() }

    /**
     * This collects the message numbers from every SEARCH data line of an IMAP response, ignoring
     * its other lines.
     */
    private fun Response.searched() = data.filterIsInstance<Response2.Data.Search>().flatMap { it.numbers }

    @Test
    fun addGmailAccountAndListItsInbox() {
        deliver("alice@gmail.com", "first")
        deliver("alice@gmail.com", "second")
        val account = addGmail("alice@gmail.com")
        assertEquals("alice@gmail.com", account.mailAddress)
        assertEquals(true, account.isMailAddressBased)
        val uids = await { ImapMessageFetcher().getUids(pool(account), "INBOX", MailFilter.ALL) }
        // Two messages were delivered before sign-in, so the ALL search must return exactly two
        // numbers.
        assertEquals(2, ((uids as ApiResult.Success).body).searched().size)
    }

    @Test
    fun initialSyncListsTheGmailInbox() {
        deliver("hana@gmail.com", "first")
        // Not ASCII: the Subject header holds it as an encoded word (=?UTF-8?B?...?=), which the list shows decoded.
        deliver("hana@gmail.com", "今日の予定")
        val account = addGmail("hana@gmail.com")
        // As InitialSyncInboxCallback starts it for an IMAP account: no mailbox id, no folder.
        val synced = await {
            // This waits for the first emission whose status is not LOADING, so the assert sees
            // the finished sync or its error.
            EntryPoints.get(app, MainComponent::class.java).getSyncRepository().initialSync(account, null, null).first { it.status != ResourceStatus.LOADING }
        }
        // The subjects are sorted because the sync's message order is not what is checked; the
        // decoded Japanese subject must equal the delivered text.
        assertEquals(listOf("first", "今日の予定"), synced.data?.messages?.map { it.subject }?.sortedBy { it })
    }

    @Test
    fun readMarkFlagMoveAndDeleteShowOnTheServer() {
        // The three messages are delivered in this order, so they take UIDs 1, 2 and 3 in the new
        // inbox.
        listOf("one", "two", "three").forEach { deliver("bob@gmail.com", it) }
        val account = addGmail("bob@gmail.com")
        val pool = pool(account)
        // Archive is created before any move, so the move into it has a target folder.
        StandIns.mail.managers.imapHostManager.createMailbox(StandIns.mail.userManager.getUserByEmail("bob@gmail.com"), "Archive")
        // Reading UID 1 must bring back the first message, whose subject is "one".
        val read = await { ImapMessageDetailApiImpl().getMessages(pool, "INBOX", listOf(1L)) }
        assertTrue(read.toString(), read.toString().contains("one"))
        // As MessageOperationModule joins them for a mail-address account.
        val ops = MailOperationApiImpl(ImapUpdateMessageApiImpl(), ImapDeleteMessageApiImpl()) { pool }
        // Tracing the operations: message 1 is marked read and starred, so it stays in the inbox
        // with SEEN and FLAGGED. Message 2 is marked read and then unread, then moved, so it sits
        // in Archive without SEEN. Message 3 is deleted, leaving "one" as the inbox's only
        // message.
        val results = listOf("1" to "READ", "1" to "STAR", "2" to "READ", "2" to "UNREAD").map { (uid, flag) ->
            await { ops.flag(account, null, listOf(uid), "INBOX", "INBOX", flag) }
        } + await { ops.move(account, null, listOf("2"), "INBOX", "INBOX", "Archive", "Archive", null) } +
            await { ops.delete(account, null, listOf("3"), "INBOX", "INBOX") }
        // The operations API reports a success as Loading (MailResultMapper).
        assertTrue(results.toString(), results.none { it is ApiResult.Failure })

        // The inbox is read from the server, so a flag or move the app only recorded locally would
        // fail here.
        val inbox = folder("bob@gmail.com", "INBOX").messages
        assertEquals(listOf("one"), inbox.map { it.mimeMessage.subject })
        assertTrue(inbox[0].isSet(Flags.Flag.SEEN) && inbox[0].isSet(Flags.Flag.FLAGGED))
        val archived = folder("bob@gmail.com", "Archive").messages
        assertEquals(listOf("two"), archived.map { it.mimeMessage.subject })
        assertFalse(archived[0].isSet(Flags.Flag.SEEN))
    }

    @Test
    fun sendNewMessageAndReplyArriveBySmtp() {
        deliver("dave@gmail.com", "welcome")
        val account = addGmail("dave@gmail.com")
        // The SMTP client comes from the app's own module with a Google token client, so sending
        // authenticates as the signed-in account.
        val sender = ImapMailSender(ApiFactoryModule().createSmtpClient(GoogleTokenClient(app)))
        // The Message-ID is built from the subject's hash, and a reply passes its parent both as
        // In-Reply-To and as the only reference.
        fun send(subject: String, inReplyTo: String?) = await {
            sender.send(account, ImapMailHeaderCommonRequest(Date(), ApiAddressRequest("dave@gmail.com", "Dave"),
                listOf(ApiAddressRequest("erin@example.jp", null)), emptyList(), emptyList(), subject, "${subject.hashCode()}@gmail.com",
                inReplyTo, listOfNotNull(inReplyTo)), ImapMailSimpleBodyCommonRequest("text of $subject", emptyList()))
        }
        assertTrue(send("hello", null) is ApiResult.Success)
        assertTrue(send("Re: news", "news@example.jp") is ApiResult.Success)

        // The recipient's inbox on GreenMail shows what actually arrived over SMTP, in arrival
        // order.
        val got = folder("erin@example.jp", "INBOX").messages.map { it.mimeMessage }
        assertEquals(listOf("hello", "Re: news"), got.map { it.subject })
        // The id was passed bare, so this checks that the sender wraps it in angle brackets in the
        // header.
        assertEquals("<news@example.jp>", got[1].getHeader("In-Reply-To")?.single())
        assertTrue(GreenMailUtil.getBody(got[0]).contains("text of hello"))
        // Filed in the account's Sent, as Gmail files what its SMTP sends.
        assertEquals(listOf("hello", "Re: news"), folder("dave@gmail.com", "Sent").messages.map { it.mimeMessage.subject })
    }

    @Test
    fun sentMailDateIsTheSendInstantOutsideJapanTime() {
        // The default zone is saved and then replaced with UTC, and the finally block restores it,
        // so later tests run in the zone they started with.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            deliver("ivy@gmail.com", "welcome")
            val account = addGmail("ivy@gmail.com")
            val sender = ImapMailSender(ApiFactoryModule().createSmtpClient(GoogleTokenClient(app)))
            // The instant is taken before sending; the Date header must match it, whatever the
            // default zone is.
            val sent = Date()
            assertTrue(await {
                sender.send(account, ImapMailHeaderCommonRequest(sent, ApiAddressRequest("ivy@gmail.com", "Ivy"),
                    listOf(ApiAddressRequest("jun@example.jp", null)), emptyList(), emptyList(), "when", "when@gmail.com", null, emptyList()),
                    ImapMailSimpleBodyCommonRequest("text of when", emptyList()))
            } is ApiResult.Success)
            val got = folder("jun@example.jp", "INBOX").messages.single().mimeMessage.sentDate
            // Five minutes allows for the time the send takes; a date written with a wrong zone
            // offset would be off by whole hours and fail.
            assertTrue("$got vs $sent", Math.abs(got.time - sent.time) < Duration.ofMinutes(5).toMillis())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun newMailPollingPostsTheNotification() {
        deliver("gina@gmail.com", "before")
        val account = addGmail("gina@gmail.com")
        // Host is created before setup, so it sees the notifications and the work that setup
        // enqueues.
        val host = Host(app)
        // As the Gmail sign-in's setup does: the account's notification on, its polling enqueued.
        LoginUtils.from(app).setupAfterLogin(app, account, true)
        // The first round runs the enqueued polling while the inbox holds only "before".
        host.moveClock(Duration.ofMinutes(15))
        host.runWork()
        // This mail arrives between the two rounds, so only the second round can find it as new.
        deliver("gina@gmail.com", "Gmail news")
        host.moveClock(Duration.ofMinutes(15))
        host.runWork()
        host.printNotifications()
        // The check passes when any posted notification's text includes the new subject.
        assertTrue(host.notifications.any { "Gmail news" in it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString().orEmpty() })
    }

    @Test
    fun removeGmailAccount() {
        deliver("frank@gmail.com", "hi")
        val account = addGmail("frank@gmail.com")
        // As the account list's logout does (YMailBaseActionBarActivity.logoutAccount).
        ReturnFlowValueController.logout(account, accounts)
        // After logout, no account in the current list may still carry the Gmail address as its
        // name.
        assertTrue(await { accounts.getAccountListFlow().first() }.none { it.accountName == "frank@gmail.com" })
    }

    @Test
    fun addedGmailAccountHasItsRowInTheDrawer() {
        val account = addGmail("carol@gmail.com")
        // As the message list builds its sidebar: the accounts, each added one mapped to the ID it was added to.
        val sidebar = SidebarAdapter(app, account, null)
        sidebar.setAccounts(accounts.getSortedListOfAssociatedAccounts())
        // Each IMAP account is mapped to the root account findRoot gives it; accounts with no root
        // are left out of the map.
        sidebar.setAccountAliases(ReturnFlowValueController.getLoginImapAccounts(accounts).mapNotNull { a -> accounts.findRoot(a)?.let { a to it } }.toMap())
        // The account group is addressed by the MenuGroup ordinal, so rows are read from that
        // group only.
        val group = MenuGroup.GROUP_ACCOUNT.ordinal
        val rows = (0 until sidebar.getChildrenCount(group)).map { sidebar.getChild(group, it) }
        // The row list is the assertion message, so a failure shows which accounts the drawer did
        // list.
        assertTrue(rows.toString(), rows.any { (it as? AccountModel)?.accountName == "carol@gmail.com" })
    }
}
