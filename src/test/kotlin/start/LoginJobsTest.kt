package start

import app.di.UseCaseProvider
import auth.storage.DataStorage
import app.mail.AccountConfigHolder
import app.request.CallbackRegistry
import app.settings.MessageListFragment
import sync.listener.ActionListener
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAddressBookWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.cybevio.sso.ErrorDialogFragment
import jp.co.weltalin.cybevio.sso.fido.FidoPromotionActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import android.widget.TextView
import jp.co.weltalin.android.ymail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.model.FrameworkMethod
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import standin.StandIns
import standin.mail.MailStandIn
import standin.mail.MailStore

/**
 * The sign-in jobs from the start screen as a person runs them (the start command's session), with the login
 * stand-in up: the app's own screens, login SDK and account store decide what each ends on.
 */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class LoginJobsTest {
    /** Each job in a sandbox of its own: the app's singletons (login SDK, account stores) start empty, as in a new process. */
    class FreshRunner(testClass: Class<*>) : StandInRunner(testClass) {
        override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
            InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass("job." + method.name).build()
    }

    private val session = StartSession(File("target/login-jobs"))

    /** The IDs the login SDK holds, and the account the app has selected. */
    private val ids get() = CybeVioHelper.from(session.app).yidList.toSet()
    private val selected
        get() = runBlocking {
            EntryPointAccessors.fromApplication(session.app, UseCaseProvider::class.java).accountUseCase().getCurrentAccountFlow().first()
        }?.accountName

    /** An ID's row in the drawer: its mail address once the mail service has told it, else the masked ID. */
    private fun label(id: String) = EntryPointAccessors.fromApplication(session.app, UseCaseProvider::class.java).accountUseCase()
        .getSortedListOfAssociatedAccounts().first { it.accountName == id }.displayAddress

    /** The texts of the drawer's rows that show. */
    private fun drawerRows() = session.visibleTexts(session.activity!!.findViewById(R.id.list_folders))

    @Before
    fun taroSignsIn() {
        System.setProperty("user", "taro")
    }

    @Test
    fun firstStartSignsTheNewUserInAndOpensTheList() {
        session.launch()

        assertTrue(session.activity is YMailMessageListActivity)
        assertEquals(setOf("taro"), ids)
        assertEquals("taro", selected)
        // The user data read at the start, as the initial sync looks the mailbox up, gives the list's header its address.
        assertEquals("taro@weltalin.co.jp", label("taro"))
        // The list loads taro's inbox from the mail service with the access token of the sign-in.
        assertTrue(StandIns.log.any { "/ws/v3/batch" in it && it.endsWith("-> 200") })
    }

    @Test
    fun secondIdIsAddedFromTheAccountListAndSwitchedBetween() {
        session.launch()
        listOf("swipe", "tap アカウントを追加", "user jiro", "tap @select_account_id_row").forEach(session::step)
        assertEquals(setOf("taro", "jiro"), ids)
        assertEquals("jiro", selected)

        session.step("swipe")
        val served = StandIns.log.size
        session.step("tap " + label("taro"))
        assertEquals("taro", selected)
        assertEquals("taro", session.activity?.intent?.getStringExtra("extra_account_name"))
        // taro's mail loads though jiro stays the login SDK's current ID (taro's requests carry its ID token).
        assertTrue(StandIns.log.drop(served).any { "/ws/v3/batch" in it && it.endsWith("-> 200") })
        assertTrue(StandIns.log.drop(served).none { it.endsWith("-> 401") })
    }

    @Test
    fun loggingOneIdOutKeepsTheOtherAndTheDeleteIdScreenReachesTheService() {
        session.launch()
        listOf("swipe", "tap アカウントを追加", "user jiro", "tap @select_account_id_row", "swipe").forEach(session::step)
        // taro, shown again from the drawer (the login SDK's last sign-in stays jiro), logs out.
        listOf("tap " + label("taro"), "swipe", "tap ログアウト", "tap ログアウト").forEach(session::step)
        assertEquals(setOf("jiro"), ids)
        assertEquals("jiro", selected)
        assertTrue(session.activity is YMailMessageListActivity)

        val served = StandIns.log.size
        session.step("open jp.co.weltalin.cybevio.sso.DeleteIdActivity")
        assertTrue(StandIns.log.drop(served).any { "support.yahoo-net.jp/SccLogin/s/article/H000010768 -> 200" in it })
        // jiro's web session (made by the switch) deletes jiro; the logout that follows reports back, and the screen
        // shows the account page's completion.
        listOf("link Delete the ID", "link IDを削除する").forEach(session::step)
        assertEquals(emptySet<String>(), ids)
        assertTrue(session.browser.pages.values.any { "IDの削除が完了しました" in it })
        // Back on the list, the app leaves the deleted ID as at its logout: the start signs in anew.
        val deleted = StandIns.log.size
        session.step("back")
        assertTrue(StandIns.log.drop(deleted).any { "/authorization" in it })
    }

    @Test
    fun deletingTheIdNotShownTakesItOffTheDrawerOfTheOneShown() {
        session.launch()
        // An ID of its own (the stand-in keeps a deleted ID deleted for the other jobs).
        listOf("swipe", "tap アカウントを追加", "user saburo", "tap @select_account_id_row", "swipe").forEach(session::step)
        // taro shown again from the drawer; the delete-ID screen deletes the login SDK's last sign-in, saburo.
        listOf("tap " + label("taro"), "open jp.co.weltalin.cybevio.sso.DeleteIdActivity", "link Delete the ID",
            "link IDを削除する", "back").forEach(session::step)
        val served = StandIns.log.size
        listOf("tap 再読み込み", "swipe").forEach(session::step)
        assertEquals(setOf("taro"), ids)
        assertEquals("taro", selected)
        assertTrue(session.activity is YMailMessageListActivity)
        assertTrue(drawerRows().none { label("saburo") in it })
        // taro's list goes on loading: the login SDK has taro current again, so the reload sends taro's request.
        assertTrue(StandIns.log.drop(served).any { "/ws/v3/batch" in it && it.endsWith("-> 200") })
    }

    @Test
    fun deletingTheIdTheShownGmailAccountHangsUnderShowsTheIdLeft() {
        // Google's account chooser picks the one Gmail user of the mail stand-in, as in a walk.
        StandIns.mail.userManager.listUser().filter { it.email.endsWith("@gmail.com") && it.email != "hana@gmail.com" }
            .forEach(StandIns.mail.userManager::deleteUser)
        session.step("deliver hana@gmail.com Jiro <jiro@example.jp>|News|a")
        session.launch()
        // The Gmail account, added while shiro is the login SDK's current ID, hangs under shiro, which is deleted.
        listOf("swipe", "tap アカウントを追加", "user shiro", "tap @select_account_id_row", "swipe", "tap アカウントを追加", "tap Gmail",
            "open jp.co.weltalin.cybevio.sso.DeleteIdActivity", "link Delete the ID", "link IDを削除する", "back", "swipe").forEach(session::step)
        assertEquals(setOf("taro"), ids)
        assertEquals("taro", selected)
        assertTrue(drawerRows().none { "hana@gmail.com" in it })
    }

    /** The one Gmail user of the mail stand-in (hana, with a mail) added under the new ID [id], whose ID is then deleted; back on the list. */
    private fun gmailAddedUnderAnIdThatIsThenDeleted(id: String) {
        StandIns.mail.userManager.listUser().filter { it.email.endsWith("@gmail.com") && it.email != "hana@gmail.com" }
            .forEach(StandIns.mail.userManager::deleteUser)
        session.step("deliver hana@gmail.com Jiro <jiro@example.jp>|News|a")
        session.launch()
        listOf("swipe", "tap アカウントを追加", "user $id", "tap @select_account_id_row", "swipe", "tap アカウントを追加", "tap Gmail", "work",
            "open jp.co.weltalin.cybevio.sso.DeleteIdActivity", "link Delete the ID", "link IDを削除する", "back").forEach(session::step)
    }

    @Test
    fun gmailAccountAddedAgainAfterItsIdWasDeletedHasOneRowUnderTheIdLeft() {
        // The Gmail account hangs under goro, which is deleted; added again, it hangs under taro too.
        gmailAddedUnderAnIdThatIsThenDeleted("goro")
        listOf("swipe", "tap アカウントを追加", "tap Gmail", "work", "swipe").forEach(session::step)
        val rows = drawerRows().filter { it.startsWith(label("taro")) || it.startsWith("hana@gmail.com（") }
        assertEquals(listOf(label("taro"), "hana@gmail.com"), rows.map { it.substringBefore("（") })
    }

    /** The Gmail account added again lists its mail though a load of its list was left unanswered by the screen that went away. */
    @Test
    fun gmailAccountAddedAgainListsItsMailPastALoadLeftByTheScreenThatWentAway() {
        gmailAddedUnderAnIdThatIsThenDeleted("rokuro")
        // As a load of hana's list leaves it when its screen goes away before the answer: still registered.
        CallbackRegistry.getInstance().registerRequest(ActionListener.SyncAction.GetMessageList, "hana@gmail.com")
        listOf("swipe", "tap アカウントを追加", "tap Gmail", "work").forEach(session::step)
        val list = (session.activity as YMailMessageListActivity).supportFragmentManager.findFragmentByTag("message_list") as MessageListFragment
        val rows = list.adapter.mailItems.map { it.subject }
        assertTrue(rows.toString(), "News" in rows)
    }

    @Test
    fun gmailAccountMovedToTheCurrentIdByItsDialogHasOneRowUnderIt() {
        StandIns.mail.userManager.listUser().filter { it.email.endsWith("@gmail.com") && it.email != "hana@gmail.com" }
            .forEach(StandIns.mail.userManager::deleteUser)
        session.step("deliver hana@gmail.com Jiro <jiro@example.jp>|News|a")
        session.launch()
        // Added under taro, then added again while jiro is current: the dialog's 変更する moves it under jiro.
        listOf("swipe", "tap アカウントを追加", "tap Gmail", "work", "swipe", "tap アカウントを追加", "user jiro", "tap @select_account_id_row",
            "swipe", "tap アカウントを追加", "tap Gmail", "tap 変更する", "swipe").forEach(session::step)
        // The drawer's rows, as SidebarAdapter gets them (its window shows three of them here).
        val rows = EntryPointAccessors.fromApplication(session.app, UseCaseProvider::class.java).accountUseCase()
            .getSortedListOfAssociatedAccounts().map { it.accountName }
        assertEquals(listOf("jiro", "hana@gmail.com", "taro"), rows)
    }

    @Test
    fun loggingTheCurrentIdOutGoesOnWithTheOther() {
        session.launch()
        listOf("swipe", "tap アカウントを追加", "user jiro", "tap @select_account_id_row", "swipe").forEach(session::step)
        assertEquals("jiro", selected)
        // The drawer, opened at its top, lists both IDs.
        assertTrue(drawerRows().containsAll(listOf(label("taro"), label("jiro"))))
        val served = StandIns.log.size
        listOf("tap ログアウト", "tap ログアウト").forEach(session::step)

        // The start screen switches to the ID left (EnsureLoginFragment), with no new sign-in.
        assertEquals(setOf("taro"), ids)
        assertEquals("taro", selected)
        assertTrue(session.activity is YMailMessageListActivity)
        assertTrue(StandIns.log.drop(served).none { "/authorization" in it })
        session.step("swipe")
        assertFalse(label("jiro") in drawerRows())
    }

    @Test
    fun browserSyncSignsTheBrowserInAndPasskeyEndsInTheAnswerOfAMachineWithoutOne() {
        session.launch()
        // With the web session of the first sign-in, the browser sync goes through the browser's Custom Tab and back.
        listOf("open jp.co.weltalin.cybevio.sso.browsersync.BrowserSyncActivity browsersync_urischeme=yjmail://browsersync",
            "tap はい").forEach(session::step)
        assertTrue(StandIns.log.any { "/browsersync/v1/token -> 200" in it })
        assertEquals("taroでブラウザーにログインしました", ShadowToast.getTextOfLatestToast())
        assertTrue(session.activity is YMailMessageListActivity)

        listOf("open jp.co.weltalin.cybevio.sso.fido.FidoPromotionActivity", "tap @registerButton").forEach(session::step)
        assertTrue(session.activity is FidoPromotionActivity)
        assertTrue((session.activity as FidoPromotionActivity).supportFragmentManager.fragments.any { it is ErrorDialogFragment })
    }

    /** An external (POP) mailbox that the server reports at the sign-in has its drawer row; its tap fetches the mail into the inbox. */
    @Test
    fun externalMailboxOfTheSignInHasItsDrawerRow() {
        // An ID of its own, so that the mail fetched leaves the other jobs' inboxes as they are.
        System.setProperty("user", "popper")
        MailStandIn.deliver("popper.pop1", "Ext <ext@example.jp>|External|From the POP box")
        session.launch()
        listOf("swipe", "tap popper.pop1").forEach(session::step)
        assertEquals(listOf("External"), MailStore.messages("popper", MailStore.folder("popper", "1")).map { it.mime.subject })
    }

    @Test
    fun restartWithTheAccountStoredGoesStraightToTheList() {
        session.launch()
        val served = StandIns.log.size
        session.step("restart")

        assertTrue(session.activity is YMailMessageListActivity)
        assertTrue(StandIns.log.drop(served).none { "/authorization" in it })
    }

    @Test
    fun olderLoginRunsTheMigrationAndLandsOnTheList() {
        OldLogin.seed(session.app, "taro")
        val served = StandIns.log.size
        session.launch()

        assertTrue(StandIns.log.drop(served).any { "/cybevio/v1/checktoken -> 200" in it })
        assertEquals(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED, AccountConfigHolder.getConfig().cybevioV2MigrationState)
        assertTrue(session.activity is YMailMessageListActivity)
        // The migration's progress was shown, and closed when its stage ended.
        val progress = ShadowDialog.getShownDialogs().single { (it.findViewById<TextView>(android.R.id.message)?.text ?: "") == session.app.getString(R.string.dialog_progress_migration) }
        assertFalse(progress.isShowing)
    }

    /**
     * The sign-in's end shares the device nonce with the sharing services (this app's own among them), so a web
     * screen's account switch gets its web session from the single sign-on and then loads its page; the calendar's,
     * on the login's domain, shows the user's events.
     */
    @Test
    fun firstSignInKeepsTheDeviceNonceForTheWebScreensSession() {
        standin.other.Calendar.add("taro", "打ち合わせ")
        session.launch()
        assertNotNull(DataStorage.getInstance().getSnonce(session.app))

        session.step("swipe")
        session.step("tap 連絡先")
        assertTrue(YMailAddressBookWebViewActivity::class.java in session.visited)
        assertTrue(StandIns.log.any { "/cybevio/v2/slogin -> 200" in it })
        assertTrue(StandIns.log.any { "GET https://contacts.example/u/sp/x/contacts -> 200" in it })
        session.step("back")
        session.step("menu @menu_item_calendar")
        assertTrue(session.browser.pages.values.any { "打ち合わせ" in it })
    }
}
