package mail.browsing

import android.os.Looper
import android.widget.ExpandableListView
import app.account6.FolderModel
import app.mail.settings.MenuGroup
import app.ui.SidebarAdapter
import android.widget.TextView
import app.settings.MessageListFragment
import app.settings.ReminderListFragment
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity
import org.junit.After
import org.junit.Before
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.mail.MailStandIn
import standin.mail.MailStore
import start.StandInRunner
import start.StartApplication
import start.StartSession
import java.io.File
import java.time.Duration

/** The jobs of the message list's drawer, walked as a user does from the start. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class DrawerJobsTest {
    /** The sign-in singletons keep the application they were made with; each test has its own. */
    @Before @After
    fun forget() {
        System.clearProperty("user")
        listOf(CybeVioAccountManager::class.java, AccountTokenHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }

    private fun StartSession.list() = activity as YMailMessageListActivity
    private fun StartSession.rows() = (list().supportFragmentManager.findFragmentByTag("message_list") as? MessageListFragment)?.adapter?.mailItems.orEmpty().map { it.subject }
    private fun StartSession.userFolders() = (list().findViewById<ExpandableListView>(R.id.list_folders).expandableListAdapter as SidebarAdapter).let { a ->
        val group = MenuGroup.GROUP_INDIVISUAL_FOLDER.ordinal
        (0 until a.getChildrenCount(group)).mapNotNull { (a.getChild(group, it) as? FolderModel)?.getName() }
    }
    private fun StartSession.dialogTexts() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.let { visibleTexts(it.window!!.decorView) }.orEmpty()
    private fun StartSession.settle(until: () -> Boolean) = repeat(40) { if (!until()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)); Thread.sleep(50) } }

    /**
     * The new-feature banner shows on the list and its close button hides it; the drawer lists a user folder with its
     * count and opens it, creates a folder (an empty name gets the validator's message, the name dialog staying open)
     * and shows it, deletes it by a long press after its question, empties the trash, and leads to the settings top
     * (back lists the folder's mail again) and the reminder list; a deactivated mailbox is revived from its dialog.
     */
    @Test
    fun drawerOpensFoldersManagesThemAndLeadsToSettings() {
        System.setProperty("user", "drawerer")
        MailStandIn.deliver("drawerer", "Jiro <jiro@example.jp>|Plans|Tomorrow|Work")
        MailStandIn.deliver("drawerer", "Bin <bin@example.jp>|Junk|Old|Trash")
        val session = StartSession(File("target/drawer-jobs")).apply { launch() }
        val banner = { session.list().findViewById<TextView>(R.id.announce_text)?.takeIf { it.isShown }?.text?.toString() }
        session.settle { banner() != null }
        assertEquals("迷惑メールをまとめてブロックできるようになりました", banner())
        session.step("tap @ymail_notification_popup_close_button")
        assertEquals(null, banner())

        listOf("swipe", "tap 空にする", "tap 削除").forEach(session::step)
        assertEquals(0, MailStore.messages("drawerer", MailStore.folder("drawerer", "4")).size)

        listOf("swipe", "tap Work（1）").forEach(session::step)
        session.settle { session.rows().isNotEmpty() }
        assertEquals(listOf("Plans"), session.rows())

        listOf("swipe", "tap フォルダーを作成", "tap OK").forEach(session::step)
        assertTrue("フォルダ名を入力してください。" in session.dialogTexts())
        // The name error's OK leaves the name dialog open for another name.
        session.step("tap OK")
        assertTrue("新しいフォルダー" in session.dialogTexts())
        listOf("type @edit Projects", "tap OK").forEach(session::step)
        assertTrue(MailStore.folders("drawerer").any { it.name == "Projects" })
        assertTrue("Projects" in session.userFolders())
        // The delete asks first; its OK deletes.
        listOf("swipe", "hold Projects", "tap フォルダーを削除").forEach(session::step)
        assertTrue("フォルダー「Projects」を削除しますか？" in session.dialogTexts())
        assertTrue(MailStore.folders("drawerer").any { it.name == "Projects" })
        session.step("tap OK")
        assertFalse(MailStore.folders("drawerer").any { it.name == "Projects" })
        assertFalse("Projects" in session.userFolders())

        listOf("swipe", "tap 設定").forEach(session::step)
        assertTrue(session.activity is YMailPrefTopActivity)
        // Back from the settings, the folder's mail is listed again (the list stayed empty until a reload).
        session.step("back")
        session.settle { session.rows().isNotEmpty() }
        assertEquals(listOf("Plans"), session.rows())
        listOf("swipe", "tap リマインダー").forEach(session::step)
        assertNotNull(session.list().supportFragmentManager.findFragmentByTag("reminder_list") as? ReminderListFragment)

        // A deactivated mailbox answers the list with its dialog, whose button revives it; the list loads again.
        MailStandIn.deliver("drawerer", "Hanako <hanako@example.jp>|Lunch|Shall we?")
        listOf("deactivate drawerer", "launch").forEach(session::step)
        assertTrue("アカウントが利用停止中です" in session.dialogTexts())
        session.step("tap 開く")
        assertEquals(null, MailStore.attributes("drawerer")["deactivated"])
        session.settle { "Lunch" in session.rows() }
        assertEquals(listOf("Lunch"), session.rows())
    }
}
