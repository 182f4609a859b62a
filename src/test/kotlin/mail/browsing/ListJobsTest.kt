package mail.browsing

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.widget.ListView
import app.account6.MailAccount
import app.mail.AccountConfigHolder
import app.mail.settings.ActionType
import app.settings.MessageListFragment
import app.settings.SearchResultFragment
import app.sync.SyncModelMapper
import jakarta.mail.Flags
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSearchActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSendMessageActivity
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFlagModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.mail.MailStandIn
import standin.mail.MailStore
import start.LoginJobsTest
import start.StartApplication
import start.StartSession
import java.io.File
import java.time.Duration

/** The mail list's jobs as a user reaches them from its bar, its rows and its search; each a new user's first start in a sandbox of its own. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ListJobsTest {
    @After
    fun forgetUser() {
        System.clearProperty("user")
    }

    private fun start(user: String, vararg mails: String): StartSession {
        System.setProperty("user", user)
        mails.forEach { MailStandIn.deliver(user, it) }
        // A new user first agrees to the privacy policy, whose dialog holds the list under it.
        return StartSession(File("target/list-jobs")).apply { launch(); step("tap 同意する") }
    }

    private fun StartSession.rows(): List<String> =
        ((activity as? YMailMessageListActivity)?.supportFragmentManager?.findFragmentByTag("message_list") as? MessageListFragment)
            ?.adapter?.mailItems.orEmpty().map { it.subject }

    private fun StartSession.searchRows(): List<String> = (activity as YMailSearchActivity).supportFragmentManager.fragments
        .filterIsInstance<SearchResultFragment>().flatMap { f -> f.adapter?.mailItems.orEmpty().map { it.subject } }

    private fun waitFor(done: () -> Boolean) = repeat(40) { if (!done()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) } }

    private fun flags(user: String, folder: String) = MailStore.messages(user, MailStore.folders(user).first { it.name == folder })
        .associate { it.mime.subject to listOf(Flags.Flag.SEEN, Flags.Flag.FLAGGED).filter(it::isSet) }

    /**
     * Selection mode's actions reach the server once each as they are made (read, star, and delete after its
     * confirmation, which asked again and again); refresh shows a new mail; the unread, read and starred filters load
     * (their loads were held back; read and starred mail kept the flags first stored); the detail's 未読にする reaches
     * the server; a mail deleted in the detail is gone from the list; the bar's new-mail item opens compose.
     */
    @Test
    fun barSelectionFilterDetailAndCompose() {
        // Lunch a second before Plans: the list orders mails by the second they came in (those of one second in no set order).
        MailStandIn.deliver("barjobs", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        Thread.sleep(1100)
        val session = start("barjobs", "Jiro <jiro@example.jp>|Plans|Tomorrow")
        waitFor { session.rows().size == 2 }
        listOf("hold Plans", "tap Lunch", "tap 既読", "hold Plans", "tap Lunch", "tap スター").forEach(session::step)
        assertEquals(mapOf("Plans" to listOf(Flags.Flag.SEEN, Flags.Flag.FLAGGED), "Lunch" to listOf(Flags.Flag.SEEN, Flags.Flag.FLAGGED)), flags("barjobs", "INBOX"))
        MailStandIn.deliver("barjobs", "Goro <goro@example.jp>|Notice|Read me")
        session.step("tap 再読み込み")
        assertEquals(listOf("Notice", "Plans", "Lunch"), session.rows())
        session.step("tap 未読のみ")
        assertEquals(listOf("Notice"), session.rows())
        listOf("tap 既読のみ", "tap スター付き").forEach { session.step(it); assertEquals(listOf("Plans", "Lunch"), session.rows()) }
        listOf("tap すべて", "tap Notice").forEach(session::step)
        assertTrue(session.activity is YMailMessageDetailActivity)
        session.step("menu 未読にする")
        assertEquals(emptyList<Flags.Flag>(), flags("barjobs", "INBOX")["Notice"])
        listOf("menu 削除", "back").forEach(session::step)
        waitFor { session.rows() == listOf("Plans", "Lunch") }
        assertEquals(listOf("Plans", "Lunch"), session.rows())
        listOf("hold Plans", "tap Lunch", "tap 削除", "tap すべて削除").forEach(session::step)
        assertEquals(setOf("Notice", "Plans", "Lunch"), flags("barjobs", "Trash").keys)
        session.step("tap メール作成")
        assertTrue(session.activity is YMailSendMessageActivity)
    }

    /** A mail opened from a row above the last and left with back comes back drawn read (it stayed drawn unread until a reload). */
    @Test
    fun aMailOpenedFromTheListComesBackRead() {
        // Two a second after One, so it is the top row, not the last.
        MailStandIn.deliver("reader", "Alice <alice@example.jp>|One|a")
        Thread.sleep(1100)
        val session = start("reader", "Bob <bob@example.jp>|Two|b")
        waitFor { session.rows().size == 2 }
        listOf("tap Two", "back").forEach(session::step)
        val read = { ((session.activity as YMailMessageListActivity).supportFragmentManager.findFragmentByTag("message_list") as MessageListFragment)
            .adapter.mailItems.associate { it.subject to it.isRead } }
        waitFor { read()["Two"] == true }
        assertEquals(mapOf("Two" to true, "One" to false), read())
    }

    /** With 103 mails, scrolling to the end brings the three oldest (the next page never joined), and one of them opens. */
    @Test
    fun olderMailJoinsTheListAndOpens() {
        // The three oldest a second apart and before the hundred others, so both pages are the same on the server and in the app.
        (1..3).forEach { MailStandIn.deliver("pager", "A <a@example.jp>|Mail %03d|b".format(it)); Thread.sleep(1100) }
        val session = start("pager", *Array(100) { "A <a@example.jp>|Mail %03d|b".format(it + 4) })
        waitFor { session.rows().size == 100 }
        val list = session.activity!!.findViewById<ListView>(android.R.id.list)
        // Scrolled to the end (again, as a person would, when the start's own loads of the first page came after).
        repeat(3) { if (session.rows().size < 103) { list.setSelection(0); list.setSelection(list.count - 1); waitFor { session.rows().size == 103 } } }
        assertEquals(listOf("Mail 003", "Mail 002", "Mail 001"), session.rows().drop(100))
        list.setSelection(101 + list.headerViewsCount)
        waitFor { false }
        session.step("tap Mail 002")
        assertTrue(session.activity is YMailMessageDetailActivity)
    }

    /** The list's search item, a keyword, then the folder button's dialog and Work (the dialog never showed). */
    @Test
    fun searchByKeywordThenInAFolder() {
        val session = start("finder", "Acc <acc@example.jp>|Invoice March|pay", "Hanako <hanako@example.jp>|Lunch plan|noon",
            "Acc <acc@example.jp>|Invoice May|filed|Work")
        waitFor { session.rows().size == 2 }
        listOf("menu 検索", "type @search_input invoice", "enter @search_input").forEach(session::step)
        waitFor { session.searchRows().isNotEmpty() }
        assertEquals(listOf("Invoice March"), session.searchRows())
        listOf("tap 検索するフォルダー", "tap Work").forEach(session::step)
        waitFor { session.searchRows() == listOf("Invoice May") }
        assertEquals(listOf("Invoice May"), session.searchRows())
    }

    /** 新着確認 lists the mail that came in while the list was shown (it counted it only). */
    @Test
    fun checkingForNewMailListsIt() {
        val session = start("checker", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        waitFor { session.rows().size == 1 }
        Thread.sleep(1100)
        listOf("deliver checker Jiro <jiro@example.jp>|Plans|Tomorrow", "tap 新着確認").forEach(session::step)
        waitFor { session.rows().size == 2 }
        assertEquals(listOf("Plans", "Lunch"), session.rows())
    }

    /** A 新着確認 that failed offline ends its load: back online, 新着確認 lists the new mail (the list took no menu or tap till a restart). */
    @Test
    fun checkingAgainAfterAnOfflineCheckListsTheNewMail() {
        val session = start("offliner", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        waitFor { session.rows().size == 1 }
        listOf("offline", "tap 新着確認", "tap OK", "online").forEach(session::step)
        Thread.sleep(1100)
        listOf("deliver offliner Jiro <jiro@example.jp>|Plans|Tomorrow", "tap 新着確認").forEach(session::step)
        waitFor { session.rows().size == 2 }
        assertEquals(listOf("Plans", "Lunch"), session.rows())
    }

    /** A mail opened after 画像の表示 was changed (it marks the ID for its initial sync) posts no 同期の中断: the detail is the app's own screen. */
    @Test
    fun openingAMailAfterTheImageSettingPostsNoSyncPause() {
        val session = start("imager", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        waitFor { session.rows().size == 1 }
        listOf("swipe", "tap 設定", "tap 画像の表示", "tap すべてのフォルダーで画像を表示しない", "back", "back").forEach(session::step)
        assertTrue(AccountConfigHolder.resolveAccountStoreForApp("imager").isInitialSync)
        session.step("tap Lunch")
        assertTrue(session.activity is YMailMessageDetailActivity)
        val titles = shadowOf(session.app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }
        assertTrue(titles.toString(), "同期の中断" !in titles)
    }

    /** A read and a star still queued stay on the flags a CASCADE list sync stores (they went to the replied and spam fields). */
    @Test
    fun queuedReadAndStarStayOnTheSyncedFlags() {
        val flags = CascadeMessageFlagModel()
        SyncModelMapper.applyFlagChanges(flags, listOf(ActionType.READ, ActionType.STAR).map { MailAccount().apply { count = it.value } })
        assertEquals(listOf(true, true), listOf(flags.seen, flags.flagged))
    }
}
