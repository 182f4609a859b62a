package mail.browsing

import account.AccountModel
import app.di.MainComponent
import app.di.UseCaseProvider
import app.folder.Resource
import app.folder.ResourceStatus
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.apix.MessageActions
import app.mail4.ReturnFlowValueController
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailDeactivatedException
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailFetchExternalRequest
import jakarta.mail.Flags
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIns
import standin.mail.MailStandIn
import standin.mail.MailStore
import start.StandInRunner
import start.StartApplication
import start.StartSession
import app.settings.MessageListFragment
import java.io.File
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import android.os.Looper
import java.time.Duration
import jp.co.weltalin.android.ymail.R

/** The mailbox jobs of an ID account, through the app's use cases and the mail stand-in. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class MailboxJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main get() = EntryPoints.get(app, MainComponent::class.java)

    /** The sign-in singletons keep the application they were made with; each test has its own. */
    @Before @After
    fun forgetSignIn() = listOf(CybeVioAccountManager::class.java, AccountTokenHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }

    /** A signed-in ID account whose mailbox the app has looked up, as its initial sync does. */
    private fun signIn(user: String): Pair<AccountModel, String> {
        val account = ReturnFlowValueController.saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
        DataStorage.getInstance().addLoginYidAccountKey(app, user)
        DataStorage.getInstance().saveAccessToken(app, user, AccessToken("at-$user", 4102444800))
        StandIns.tokens["at-$user"] = user
        MessageActions.syncMailboxes(app, account)
        return account to MailApis.getMailboxId(app, account)
    }

    private fun <T> Flow<Resource<T>>.result(): T & Any = runBlocking { last() }.also { assertEquals(ResourceStatus.SUCCESS, it.status) }.data!!

    private fun subjects(user: String, folder: String) = MailStore.messages(user, MailStore.folder(user, folder)).map { it.mime.subject }

    /** A new user's first start lists the mail in the inbox (its folders are stored before the inbox is looked up, the list is attached before it is asked to load), and the next start lists what came since. */
    @Test
    fun firstStartListsTheInbox() {
        System.setProperty("user", "newcomer")
        MailStandIn.deliver("newcomer", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        try {
            val session = StartSession(File("target/mailbox-jobs")).apply { launch() }
            val rows = { ((session.activity as YMailMessageListActivity).supportFragmentManager.findFragmentByTag("message_list") as? MessageListFragment)?.adapter?.mailItems.orEmpty().map { it.subject } }
            // The list's page is stored and read back in several turns of the main looper.
            repeat(40) { if (rows().isEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) } }
            assertEquals(listOf("Lunch"), rows())
            // The row reads: none of its texts has the colour its mail layer is painted with (the row and its unread texts were all the accent).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            fun View.texts(): List<TextView> = if (this is TextView) listOf(this) else (this as? ViewGroup)?.children?.flatMap { it.texts() }?.toList().orEmpty()
            val row = generateSequence(session.activity!!.window.decorView.texts().first { it.text.toString() == "Lunch" } as View) { it.parent as? View }.first { it.id == R.id.message_list_item_container }
            row.texts().filter { it.isShown && it.text.isNotEmpty() }.also { assertEquals(3, it.size) }.forEach { assertNotEquals(it.text.toString(), (row.background.current as ColorDrawable).color, it.currentTextColor) }
            // Its bottom divider has the divider's colour (it was painted with the yellow star icon).
            assertEquals(app.getColor(R.color.theme_divider), ((row.parent.parent as View).findViewById<View>(R.id.message_list_divider).background as ColorDrawable).color)
            // The shown list clears its notifications and leaves no initial sync waiting.
            assertFalse(AccountConfigHolder.resolveAccountStoreForApp("newcomer").isInitialSync)
            // No folder was renamed: the list's result shows no rename toast.
            assertFalse(ShadowToast.showedToast(app.getString(R.string.folder_renamed_toast)))
            // Mail delivered after the list opened shows when the app is opened again: its start runs the initial sync it waits for.
            MailStandIn.deliver("newcomer", "Jiro <jiro@example.jp>|Meeting|At three")
            session.step("launch")
            repeat(40) { if (rows().size < 2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) } }
            assertEquals(listOf("Meeting", "Lunch"), rows())
            // A folder tapped in the drawer is listed: Sent holds no mail.
            session.step("swipe")
            session.step("tap 送信済み")
            repeat(40) { if (rows().isNotEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) } }
            assertEquals(emptyList<String>(), rows())
            // The tap closes the drawer.
            assertFalse(session.activity!!.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout).isDrawerVisible(android.view.Gravity.START))
        } finally {
            System.clearProperty("user")
        }
    }

    @Test
    fun drawerFoldersCarryTheirUnreadCounts() {
        val (account, box) = signIn("drawer")
        MailStandIn.deliver("drawer", "Ann <ann@example.com>|One|a")
        MailStandIn.deliver("drawer", "Ann <ann@example.com>|Two|b|Projects")
        MailStandIn.deliver("drawer", "Ann <ann@example.com>|Three|c|Projects")
        val folders = main.folderUseCase().fetchFolders(account, box, true).result().folders!!.associate { it.name to it.unreadCount }
        assertEquals(listOf(1, 2, 0), listOf(folders["Inbox"], folders["Projects"], folders["Sent"]))
    }

    @Test
    fun folderListPagesFiltersAndShowsNewMail() {
        val (account, box) = signIn("lister")
        listOf("A", "B", "C").forEach { MailStandIn.deliver("lister", "Ann <ann@example.com>|$it|body $it"); Thread.sleep(1000) }
        MailStore.messages("lister").first { it.mime.subject == "B" }.let { MailStore.setFlag(it, Flags.Flag.SEEN, true) }
        MailStore.messages("lister").first { it.mime.subject == "A" }.let { MailStore.setFlag(it, Flags.Flag.FLAGGED, true) }
        val use = main.mailFetchUseCase()
        assertEquals(listOf("C", "B"), use.getMailList(account, box, "1", 2, null, 0).result().messages!!.map { it.subject })
        assertEquals(listOf("A"), use.getMoreMailList(account, box, "1", 2, null, 2).result().messages!!.map { it.subject })
        assertEquals(listOf("C", "A"), use.getMailListFilteredUnRead(account, box, "1", 20, null, 0).result().messages!!.map { it.subject })
        assertEquals(listOf("A"), use.getMailListFilteredFlagged(account, box, "1", 20, null, 0).result().messages!!.map { it.subject })
        // Mail that arrives after the list opened is there when the list is loaded again.
        MailStandIn.deliver("lister", "Bob <bob@example.com>|D|new")
        assertEquals(listOf("D", "C", "B", "A"), use.getMailList(account, box, "1", 20, null, 0).result().messages!!.map { it.subject })
        // Mail gone from the server (a sent draft) is gone from the list loaded again.
        MailStore.delete(MailStore.messages("lister").first { it.mime.subject == "B" })
        assertEquals(listOf("D", "C", "A"), use.getMailList(account, box, "1", 20, null, 0).result().messages!!.map { it.subject })
        // Each load replaces a mail's stored addresses: C, loaded five times, lists its one recipient once.
        assertEquals(1, use.getMailList(account, box, "1", 20, null, 0).result().messages!!.first { it.subject == "C" }.toAddress!!.size)
    }

    /** The page after an anchor mail is the folder's next page: B, not starred, follows D and C (it was asked for starred mail only, A). */
    @Test
    fun morePagesAfterAnAnchorAreThePlainFolder() {
        val (account, box) = signIn("anchored")
        listOf("A", "B", "C", "D").forEach { MailStandIn.deliver("anchored", "Ann <ann@example.com>|$it|body $it"); Thread.sleep(1000) }
        MailStore.messages("anchored").filter { it.mime.subject != "B" }.forEach { MailStore.setFlag(it, Flags.Flag.FLAGGED, true) }
        val anchor = MailStore.messages("anchored").first { it.mime.subject == "C" }.id
        // Two mails from the top (D, then the anchor C, both new to the app), then one more from the third on.
        assertEquals(listOf("B"), runBlocking { main.mailFetchUseCase().getMoreMailList(account, box, "1", 1, anchor, 0) }.result().messages!!.map { it.subject })
    }

    @Test
    fun userFolderIsMadeRenamedAndDeleted() {
        val (account, box) = signIn("filer")
        val made = main.folderUseCase().createFolder(account, "Projects", listOf("USER"), box).result().folders!!.first { it.name == "Projects" }
        main.folderUseCase().rename(account, made.folderId.value, "Work", null, box).result()
        assertEquals(listOf("INBOX", "Draft", "Sent", "Bulk", "Trash", "Work"), MailStore.folders("filer").map { it.name })
        val left = main.folderUseCase().delete(account, made.folderId.value, false, box).result().folders!!.map { it.name }
        assertEquals(listOf("受信箱", "送信済み", "下書き", "ゴミ箱", "迷惑メール"), left)
        assertEquals(listOf("INBOX", "Draft", "Sent", "Bulk", "Trash"), MailStore.folders("filer").map { it.name })
    }

    @Test
    fun searchFindsByKeywordAndByTheQuickFilters() {
        val (account, box) = signIn("seeker")
        MailStandIn.deliver("seeker", "Ann <ann@example.com>|Lunch plans|see you at noon")
        MailStandIn.deliver("seeker", "Bob <bob@example.com>|Meeting \"Q3\"|agenda")
        MailStore.messages("seeker").first { it.mime.subject == "Lunch plans" }.let { MailStore.setFlag(it, Flags.Flag.SEEN, true); MailStore.setFlag(it, Flags.Flag.FLAGGED, true) }
        val use = main.mailFetchUseCase()
        assertEquals(listOf("Meeting \"Q3\""), use.searchKeyWord(account, box, null, 20, null, 0, "\"Q3\"").result().messages!!.map { it.subject })
        assertEquals(listOf("Lunch plans"), use.searchKeyWord(account, box, null, 20, null, 0, "NOON").result().messages!!.map { it.subject })
        assertEquals(listOf("Meeting \"Q3\""), use.searchFilteredUnRead(account, box, 20, null, 0).result().messages!!.map { it.subject })
        assertEquals(listOf("Lunch plans"), use.searchFilteredFlagged(account, box, 20, null, 0).result().messages!!.map { it.subject })
    }

    @Test
    fun externalMailIsFetchedAndADeactivatedMailboxIsRevived() {
        val (account, box) = signIn("fetcher")
        MailStandIn.deliver("fetcher.pop", "Dan <dan@example.com>|From afar|pop mail")
        val fetch = YMailFetchExternalRequest().apply { setMailBoxId(box); setAccount(account) }
        assertEquals(1, MailApis.fetchExternalMail(app, fetch, account).model.result.fetchResults.single().numFetched)
        assertEquals(listOf("From afar"), subjects("fetcher", "1"))
        MailStore.attributes("fetcher")["deactivated"] = true
        assertThrows(YMailDeactivatedException::class.java) { MailApis.fetchExternalMail(app, fetch, account) }
        MailApis.sendVoidRequest(app, account)
        assertEquals(0, MailApis.fetchExternalMail(app, fetch, account).model.result.fetchResults.single().numFetched)
    }
}
