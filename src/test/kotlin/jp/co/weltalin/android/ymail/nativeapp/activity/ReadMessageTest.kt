/*
 * Signs one user in, delivers two mails from eml resources into MailStore and opens
 * YMailMessageDetailActivity on them. It then checks what the detail pages show and what their
 * actions leave in MailStore: read flags, inline and remote images, blocked images, attachments
 * under the CIPHER_PROVIDER authority, sender authentication, the reply, forward and flag menu
 * items, and trash and move. open does all the setup and returns once the shown page lists
 * attachments. settle drives the main looper in 40 ms steps with short real sleeps so requests on
 * other threads can post back. page reaches the current page's view, through which every field is
 * read.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.account5.AccountInfo
import app.account6.FolderModel
import app.database.FolderDao
import app.database.tables.FolderInfoTable
import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.di.MainComponent
import app.mail.apix.ApiMapper
import app.mail.apix.MailApis
import app.mail.apix.MessageActions
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import app.mail.util.SessionCache
import app.mail4.ReturnFlowValueController
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jakarta.mail.Flags
import java.time.Duration
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import mailsend.SendMessageType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import standin.mail.MailStandIn
import standin.mail.MailStore
import start.StandInRunner
import start.StartApplication

/**
 * Reading a mail on the detail screen, for a signed-in web-mail user whose mail the mail stand-in holds: the screen
 * loads each page's detail, its inline images and attachments through the app's own request classes.
 */
@RunWith(StandInRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ReadMessageTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Signs [user] in (the login SDK's stored access token, known to the stand-ins) with mail delivered, and opens the newest one. */
    private fun open(user: String, imageSetting: Int = 0, pushed: Boolean = false): YMailMessageDetailActivity {
        // The account key, login id and token are all saved for the same user before the account
        // itself is saved.
        DataStorage.getInstance().addLoginYidAccountKey(app, user)
        DataStorage.getInstance().saveLoginYid(app, user)
        DataStorage.getInstance().saveAccessToken(app, user, AccessToken("token-$user", Long.MAX_VALUE / 2, "refresh-$user"))
        // The same token string as saved above; StandIns.tokens maps it to the user.
        StandIns.tokens["token-$user"] = user
        val account = ReturnFlowValueController.saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
        // A web-mail (v3) mailbox with the image setting given.
        AccountConfigHolder.instance.resolveAccountStoreForApp(user).apply { isJediUser = true; imageBlockSetting = imageSetting }
        val network = app.getSystemService(ConnectivityManager::class.java)
        // Gives the active network the INTERNET and VALIDATED capabilities, so code reading the
        // active network's capabilities from ConnectivityManager finds both.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET); shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val inbox = FolderModel().apply { setFid("1"); setFolderId("1"); setName("Inbox"); setVisible(true); setAccountName(user) }
        // The Inbox row, with fid and folder id "1", visible and owned by this user, goes into the
        // app's folder table.
        app.contentResolver.insert(FolderInfoTable.contentUri, FolderDao.getInstance().toContentValues(inbox))
        // Empties this user's mail in MailStore first, so the rows below come only from the two
        // deliveries.
        MailStore.messages(user).forEach(MailStore::delete)
        listOf("lunch.eml", "trip.eml").forEach { MailStandIn.deliver(user, "src/test/resources/read/$it") }
        // The list's rows of the two mails, newest first, as the list hands them to the detail screen.
        val rows = MailStore.messages(user).map { AccountInfo().apply { setMid(it.id); setYmumid(it.id); setFid("1"); setSubject(it.mime.subject) } }
        SessionCache.setConversations(rows, account.accountName)
        // When pushed is set, the bean extra is null and the mail is named only by the
        // notification extras added below.
        val intent = Intent(app, YMailMessageDetailActivity::class.java).putExtra("folder", inbox)
            .putExtra("extra_message_bean", rows[0].takeUnless { pushed }).putExtra("extra_filter_type", ApiMapper.FlagFilter.All)
        // Opened from the new-mail notification, the list hands the pushed mail on as the notification holds it.
        if (pushed) intent.putExtra("extra_launch", "load_mail_push_message").putExtra("fcm_message", NotificationHelper.MailMessage().apply { setAccountName(user); setFid("1"); setMessageId(rows[0].mid) })
        // Waits until the shown page has at least one attachment row, taken as the sign that the
        // first mail has finished loading. settle's runCatching absorbs the exceptions page()
        // throws while the pager is still empty.
        return Robolectric.buildActivity(YMailMessageDetailActivity::class.java, intent).setup().get().also { screen -> settle { screen.page().findViewById<ViewGroup>(R.id.message_detail_attachments).childCount > 0 } }
    }

    /** Lets the main looper run while the requests of the screen come back, until [done] holds (at most ~15 s). */
    private fun settle(until: (() -> Boolean)? = null) = repeat(if (until == null) 300 else 800) {
        // An exception from until counts as not done. Without a predicate, all 300 rounds always
        // run; with one, up to 800 run, stopping once it holds.
        if (until != null && runCatching(until).getOrDefault(false)) return
        // Each round advances the looper clock by 40 ms and then sleeps 15 ms of real time. So 300
        // rounds give 12 s of looper time and 4.5 s of sleep, and 800 rounds give 32 s and 12 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        Thread.sleep(15)
    }

    /**
     * Throws if the tagged pager fragment is absent or its current page has no view yet.
     */
    private fun YMailMessageDetailActivity.page(): View = (supportFragmentManager.findFragmentByTag("message_detail") as app.settings.MessageDetailPagerFragment).currentFragment.requireView()

    /**
     * Returns the CharSequence itself, keeping the spans that images() reads.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text

    /**
     * The body must be a Spanned; each ImageSpan across its whole length is one image on the page.
     */
    private fun View.images() = (text(R.id.message_detail_body) as Spanned).let { it.getSpans(0, it.length, ImageSpan::class.java) }

    @Test
    fun theOpenedMailShowsItsBodyAndTheNextPageTheNextMail() {
        val screen = open("reader")
        assertTrue(screen.page().text(R.id.message_detail_body).contains("Hello Taro, here are the photos."))
        assertEquals("Photos from the trip", screen.page().text(R.id.message_detail_subject).toString())
        // Only the mail shown is read: the page beside it, built already, is not.
        fun seen() = MailStore.messages("reader").filter { it.isSet(Flags.Flag.SEEN) }.map { it.mime.subject }
        assertEquals(listOf("Photos from the trip"), seen())

        // Switching the ViewPager to the second item shows the second row's mail.
        screen.findViewById<androidx.viewpager.widget.ViewPager>(R.id.message_view_pager).currentItem = 1
        settle()
        assertTrue(screen.page().text(R.id.message_detail_body).contains("Shall we have lunch tomorrow at noon?"))
        // Both mails are now seen; the second is marked only once it becomes the current page.
        assertEquals(2, seen().size)
    }

    @Test
    fun theBodysInlineAndRemoteImagesAreDrawn() {
        val screen = open("reader")
        // Takes the centre pixel of each span whose drawable is a BitmapDrawable. Other drawables
        // are skipped, so the count reaches 2 only when both images are bitmaps.
        fun drawn() = screen.page().images().mapNotNull { (it.drawable as? BitmapDrawable)?.bitmap?.let { b -> b.getPixel(b.width / 2, b.height / 2) } }
        // @GraphicsMode NATIVE on the class lets these bitmaps hold real pixels to compare.
        settle { drawn().size == 2 }
        // The logo read through the encrypted file provider's pipe, the banner from its host.
        assertEquals(listOf(0xFFE65A1E.toInt(), 0xFF1E6FD9.toInt()), drawn())
    }

    @Test
    fun aMailOpenedFromItsNotificationIsShown() {
        // With no bean extra, the screen must still show the first mail, named only by the
        // notification extras.
        val screen = open("reader", pushed = true)
        assertFalse(screen.isFinishing)
        assertEquals("Photos from the trip", screen.page().text(R.id.message_detail_subject).toString())
    }

    @Test
    fun imagesBlockedByTheSettingAreShownOnRequest() {
        val screen = open("reader", imageSetting = 2)
        assertEquals(View.VISIBLE, screen.page().findViewById<View>(R.id.message_detail_image_block).visibility)
        assertTrue(screen.page().images().none { it.source.orEmpty().startsWith("content://") })

        screen.page().findViewById<View>(R.id.message_detail_show_images).performClick()
        settle { screen.page().images().firstOrNull()?.source.orEmpty().startsWith("content://") }
        assertEquals(View.GONE, screen.page().findViewById<View>(R.id.message_detail_image_block).visibility)
        // The inline logo, downloaded into the encrypted cache, is linked through the encrypted file provider.
        val logo = screen.page().images().first()
        assertTrue(logo.source, logo.source!!.startsWith("content://jp.co.weltalin.android.ymail.CIPHER_PROVIDER/"))
    }

    @Test
    fun anAttachmentOpensInThePreviewThroughTheEncryptedFileProvider() {
        val screen = open("reader")
        val rows = screen.page().findViewById<ViewGroup>(R.id.message_detail_attachments)
        // The opened mail has exactly two attachment rows.
        assertEquals(2, rows.childCount)
        rows.getChildAt(0).performClick()
        // Runs the fixed 300 rounds, since no predicate says when the preview has started.
        settle()

        val preview = shadowOf(screen).nextStartedActivity
        // The extra is a Serializable list, cast unchecked, and single requires exactly one
        // attachment, the clicked row.
        @Suppress("UNCHECKED_CAST")
        val attachment = (preview.getSerializableExtra("key_args_attachment_list") as List<YMailAttachFileModelBase>).single()
        // Only the Uri without its last path segment is compared, so the file part under
        // cipher_files may be anything.
        assertEquals("content://jp.co.weltalin.android.ymail.CIPHER_PROVIDER/cipher_files", attachment.contentUri.toString().substringBeforeLast('/'))
        assertEquals("beach.png", attachment.fileName)
        assertEquals(YMailAttachmentPreviewActivity::class.java.name, preview.component!!.className)
    }

    @Test
    fun theSenderAuthenticationScreenShowsTheMailsResults() {
        val screen = open("reader")
        screen.page().findViewById<View>(R.id.message_detail_authentication).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        // The Intent the tap started is built into its own activity so its fields can be read; no
        // looper is idled first.
        val shown = Robolectric.buildActivity(YMailAuthenticationInformationActivity::class.java, intent).setup().get()

        assertEquals(View.GONE, shown.findViewById<View>(R.id.authenticationAlertContainer).visibility)
        // The SPF text is the pass string followed by the pass details, formatted with the mail's
        // domain.
        assertEquals(shown.getString(R.string.authentication_pass) + shown.getString(R.string.spf_pass_details, "example.com"),
            shown.findViewById<TextView>(R.id.warning_spf_text).text.toString())
    }

    @Test
    fun theMenuActsOnTheMailAndOpensTheComposeScreenFilled() {
        val screen = open("reader")
        val menu = shadowOf(screen).optionsMenu
        // Each pick runs the item, settles for 300 rounds and takes the next started activity, or
        // null if none was started. An Intent once taken is not returned again.
        fun pick(id: Int): Intent? = screen.onOptionsItemSelected(menu.findItem(id)).let { settle(); shadowOf(screen).nextStartedActivity }

        pick(R.id.action_star)
        // Each flag action reports itself with a toast, and the latest toast is checked after each
        // one.
        assertEquals(app.getString(R.string.message_action_flag_marked), ShadowToast.getTextOfLatestToast())
        pick(R.id.action_unread)
        assertEquals(app.getString(R.string.message_action_flag_unread), ShadowToast.getTextOfLatestToast())

        val reply = pick(R.id.menu_reply_all)!!
        assertEquals(SendMessageType.SEND_MESSAGE_REPLY_ALL, reply.getSerializableExtra("send_message_type"))
        // Each address once: the sender and the other To in To, the Cc in Cc.
        val all = Robolectric.buildActivity(YMailSendMessageActivity::class.java, reply).setup().get()
        assertEquals("hanako@example.com, taro@weltalin.co.jp, saburo@weltalin.co.jp", all.findViewById<TextView>(R.id.send_message_to).text.toString())
        assertEquals("jiro@example.com", all.findViewById<TextView>(R.id.send_message_cc).text.toString())
        // The subject and the quoted text travel as the standard EXTRA_SUBJECT and EXTRA_TEXT
        // extras.
        assertEquals("Re: Photos from the trip", reply.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(reply.getStringExtra(Intent.EXTRA_TEXT)!!.contains("> Hello Taro, here are the photos."))
        val forward = pick(R.id.menu_forward)!!
        assertEquals("Fwd: Photos from the trip", forward.getStringExtra(Intent.EXTRA_SUBJECT))
        // A forward carries an empty, non-null EXTRA_EMAIL array.
        assertEquals(0, forward.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.size)
        // The reply sent from the compose screen it opens goes out (to the mailbox the initial sync stored) as a reply to the mail.
        MessageActions.syncMailboxes(app, screen.currentAccountOrDummy)
        val compose = Robolectric.buildActivity(YMailSendMessageActivity::class.java, pick(R.id.menu_reply)).setup().get()
        compose.findViewById<View>(R.id.send_message_send).performClick()
        settle { compose.isFinishing }
        // Exactly one mail must be in the user's folder "2" after the send, and its In-Reply-To
        // must be the Message-ID of the opened mail.
        val sent = MailStore.messages("reader", MailStore.folder("reader", "2")).single().mime
        assertEquals("<trip-1@example.com>", sent.getHeader("In-Reply-To", null))
    }

    @Test
    fun aForwardTakesTheMailsAttachmentsToItsRecipient() {
        // Empties the recipient's mail so that single() below sees only the forward.
        MailStore.messages("forwardee").forEach(MailStore::delete)
        val screen = open("reader")
        screen.onOptionsItemSelected(shadowOf(screen).optionsMenu.findItem(R.id.menu_forward))
        // No settle after the menu item; the compose Intent is taken once the mailboxes are
        // synced.
        MessageActions.syncMailboxes(app, screen.currentAccountOrDummy)
        val compose = Robolectric.buildActivity(YMailSendMessageActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        compose.findViewById<TextView>(R.id.send_message_to).text = "forwardee@weltalin.co.jp"
        compose.findViewById<View>(R.id.send_message_send).performClick()
        settle { compose.isFinishing }
        val received = MailStore.messages("forwardee").single().mime.content as jakarta.mail.Multipart
        // Part 0 is the message text, and the parts from index 1 on are the forwarded attachments,
        // in the opened mail's order.
        assertEquals(listOf("beach.png", "plan.txt"), (1 until received.count).map { received.getBodyPart(it).fileName })
    }

    @Test
    fun mailTrashedAndMovedOnTheDetailLeavesTheInboxWhenTheListSyncs() {
        // Creates a folder named Work in MailStore, and its id is reused as the app's folder id.
        val work = MailStore.createFolder("mover", "Work")
        val screen = open("mover")
        // Trash and the user's folder as the list stored them from its folder list, where the actions look them up.
        listOf("4" to "Trash", work.id to "Work").forEach { (fid, name) ->
            app.contentResolver.insert(FolderInfoTable.contentUri, FolderDao.getInstance().toContentValues(FolderModel().apply { setFid(fid); setFolderId(fid); setName(name); setAccountName("mover") }))
        }
        val account = screen.currentAccountOrDummy
        // Synced before the folder sync below, which reads the account's mailbox id.
        MessageActions.syncMailboxes(app, account)
        // The list's folder sync, as it runs at its start and on pull to refresh: queued actions go out first.
        val sync = { runBlocking { EntryPoints.get(app, MainComponent::class.java).folderUseCase().sync(account, MailApis.getMailboxId(app, account), true, true).last() } }
        sync()
        val menu = shadowOf(screen).optionsMenu
        screen.onOptionsItemSelected(menu.findItem(R.id.action_trash))
        // After the trash the screen moves on to the other mail, and waiting for its body makes
        // sure the trash has finished before the move.
        settle { screen.page().text(R.id.message_detail_body).contains("lunch tomorrow") }
        screen.onOptionsItemSelected(menu.findItem(R.id.action_move))
        val folders = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Clicks the dialog row whose adapter item equals "Work"; first throws if there is none.
        folders.performItemClick(null, (0 until folders.adapter.count).first { folders.adapter.getItem(it) == "Work" }, 0)
        // The move of the remaining mail is expected to finish the screen.
        settle { screen.isFinishing }
        // The trash and the move are expected in MailStore only after this sync.
        sync()
        // Folder "4" is Trash, as written to the folder table above.
        assertEquals(listOf("Photos from the trip"), MailStore.messages("mover", MailStore.folder("mover", "4")).map { it.mime.subject })
        assertEquals(listOf("Lunch tomorrow"), MailStore.messages("mover", MailStore.folders("mover").first { it.name == "Work" }).map { it.mime.subject })
    }
}
