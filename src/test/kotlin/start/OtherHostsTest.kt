package start

import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import app.mail.migration.UpdateNoticeManager
import app.privacy.data.PolicyState
import app.privacy.dialog.PrivacyPolicyAgreement
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationOutcome
import jp.co.weltalin.cybevio.YJLoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import java.io.File
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import repository.RepositoryHolder
import standin.StandIns

/** The jobs whose content comes from the other hosts, through the app's own classes with the stand-ins up. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class OtherHostsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The first non-null [read], the main looper running meanwhile (what the app's loaders post comes back there). */
    private fun <T : Any> await(read: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(50)
        }
        error("nothing came")
    }

    /** The update notice comes from its configuration and, once closed, is not shown again; the emergency notice comes from its host. */
    @Test
    fun noticesComeFromTheirJsonAndShowOnce() {
        System.setProperty("serve", "notice") // the configuration host publishes an update notice
        val notices = UpdateNoticeManager.getInstance()
        val info = try { await { notices.getUpdateNoticeInfo(app) } } finally { System.clearProperty("serve") }
        assertEquals("新しいバージョンのお知らせ", info.title)
        UpdateNoticeManager.recordUpdateNotice(info)
        // The closing lands a moment later on an IO thread (SharedPreferencesWrapper.writeLong).
        repeat(200) { if (notices.getUpdateNoticeInfo(app) != null) Thread.sleep(10) }
        assertNull(notices.getUpdateNoticeInfo(app))

        RepositoryHolder.refresh()
        assertEquals("緊急のお知らせ", await { RepositoryHolder.getData().value?.emg3 }.title)
    }

    /** The web screens (address book, calendar) open once the login SDK's account switch is done: its end reaches the app. */
    @Test
    fun finishedAccountSwitchReachesTheWebScreens() {
        CybeVioAccountManager.getInstance(app)
        YJLoginManager.getInstance().notification.onSwitchSuccess()
        assertEquals(MigrationOutcome.Cancelled, CybeVioHelper.from(app).getSessionData())
    }

    /** A user who has not agreed is shown the agreement from the consent host; once agreed, it is stored and not asked again. */
    @Test
    fun privacyPolicyShownUntilAgreed() {
        StandIns.tokens["tok-agree"] = "agreeuser"
        PrivacyPolicyAgreement.configure(app, "mail", testMode = true)
        PrivacyPolicyAgreement.fetchAndDisplayIfNeeded("GUIDagree", "tok-agree")
        val shown = await { PrivacyPolicyAgreement.statusFlow.value as? PolicyState.Display }
        assertEquals("同意する", shown.contentsResponse.action.submit)

        PrivacyPolicyAgreement.onAgree()
        await { PrivacyPolicyAgreement.statusFlow.value as? PolicyState.Empty }
        assertTrue(PrivacyPolicyAgreement.isAgreedLocally("GUIDagree")!!)
    }

    /**
     * The list's calendar item carries the badge of today's events on the calendar host (its icon widens for the count);
     * a mail's detail adds it to the calendar (its menu opens the calendar's add page with the mail's subject and text).
     */
    @Test
    fun calendarItemShowsTodaysEventsAndDetailAddsToIt() {
        System.setProperty("user", "planner")
        standin.other.Calendar.add("planner", "会議")
        standin.mail.MailStandIn.deliver("planner", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        try {
            val session = StartSession(File("target/other-hosts")).apply { launch() }
            val list = session.activity as YMailMessageListActivity
            val plain = app.resources.getDrawable(R.drawable.ic_menu_calendar, null).intrinsicWidth
            assertEquals(plain * 3 / 2, await { list.findViewById<TextView>(R.id.menu_item_calendar)?.compoundDrawables?.get(0) }.intrinsicWidth)
            session.step("tap Lunch")
            session.step("menu カレンダーに追加")
            val add = Uri.parse(shadowOf(session.activity!!.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
            assertEquals("Lunch" to "Shall we?", add.getQueryParameter("summary") to add.getQueryParameter("description"))
        } finally {
            System.clearProperty("user")
        }
    }

    /** The contact picker of the highlight-notification setting lists the address book of the contacts host (names with no reading among them); the one picked comes back to the setting. */
    @Test
    fun contactPickerListsTheAddressBookAndReturnsThePick() {
        System.setProperty("user", "picker")
        listOf("Yamada Hanako <hanako@example.jp>", "Suzuki Jiro <jiro@example.jp>").forEach { standin.other.Contacts.add("picker", it) }
        try {
            val session = StartSession(File("target/other-hosts")).apply { launch() }
            listOf("open yjmailapp://pref", "tap 通知", "tap @notification_setting_highlight_container", "tap @add_highlight_button",
                "tap @address_select_button", "tap アドレス帳", "tap hanako@example.jp").forEach(session::step)
            assertTrue("YamadaHanako" in session.visibleTexts(session.activity!!.window.decorView))
        } finally {
            System.clearProperty("user")
        }
    }
}
