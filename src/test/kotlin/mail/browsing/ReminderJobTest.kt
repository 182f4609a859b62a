package mail.browsing

import android.app.AlarmManager
import app.settings.ReminderListFragment
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageListActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.mail.MailStandIn
import standin.mail.MailStore
import start.LoginJobsTest
import start.StartApplication
import start.StartSession
import java.io.File

/**
 * A reminder set on a mail of the list: its alarm posts the reminder notification, the reminder list shows the mail,
 * and the notification's tap opens it; each job in a sandbox of its own (a new user agrees to the privacy policy in each).
 */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ReminderJobTest {
    /** The sign-in singletons keep the application they were made with; each test has its own. */
    @Before @After
    fun forget() {
        System.clearProperty("user")
        listOf(CybeVioAccountManager::class.java, AccountTokenHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }

    @Test
    fun reminderNotifiesAndOpensTheMail() {
        System.setProperty("user", "reminded")
        MailStandIn.deliver("reminded", "Jiro <jiro@example.jp>|Call back|Tomorrow at ten")
        val session = StartSession(File("target/reminder-job")).apply { launch(); step("tap 同意する") }
        val list = session.activity as YMailMessageListActivity
        // The list's selection mode hands the selected mail to the reminder dialogs: without exact alarms (a fresh install
        // on Android 15) the app asks for them, and 許可する opens the system's page, where they are allowed.
        listOf("hold Call back", "tap リマインダーを設定", "tap 許可する").forEach(session::step)
        assertTrue(list.getSystemService(AlarmManager::class.java).canScheduleExactAlarms())
        listOf("hold Call back", "tap リマインダーを設定").forEach(session::step)
        listOf("tap 1時間後", "tap 設定する", "clock 2H").forEach(session::step)
        val reminder = session.host.notifications.single { it.extras.getCharSequence("android.title") == "【リマインド通知】" }
        assertEquals("Call back", reminder.extras.getCharSequence("android.text"))
        // The drawer's reminder list shows the reminded mail (its search's mails never reached the list).
        listOf("swipe", "tap リマインダー").forEach(session::step)
        val reminders = list.supportFragmentManager.findFragmentByTag("reminder_list") as ReminderListFragment
        assertEquals(listOf("Call back"), reminders.adapter.mailItems.map { it.subject })
        session.step("notification ${session.host.notifications.indexOf(reminder) + 1}")
        assertTrue(session.activity is YMailMessageDetailActivity)
        assertTrue("Call back" in session.visibleTexts(session.activity!!.window.decorView))
    }

    /** The reminder list's 解除 and its dialog's OK remove the mail's reminder: the list empties. */
    @Test
    fun reminderListUnsetRemovesTheReminder() {
        System.setProperty("user", "unreminded")
        MailStandIn.deliver("unreminded", "Jiro <jiro@example.jp>|Call back|Tomorrow at ten")
        val session = StartSession(File("target/reminder-unset-job")).apply { launch(); step("tap 同意する") }
        listOf("hold Call back", "tap リマインダーを設定", "tap 許可する", "hold Call back", "tap リマインダーを設定", "tap 1時間後", "tap 設定する",
            "swipe", "tap リマインダー").forEach(session::step)
        val reminders = (session.activity as YMailMessageListActivity).supportFragmentManager.findFragmentByTag("reminder_list") as ReminderListFragment
        assertEquals(listOf("Call back"), reminders.adapter.mailItems.map { it.subject })
        listOf("tap 解除", "tap OK").forEach(session::step)
        assertEquals(emptyList<String>(), reminders.adapter.mailItems.map { it.subject })
    }

    @Test
    fun emptyReminderListStaysEmptyAsAFolderIsDeleted() {
        System.setProperty("user", "folderless")
        MailStandIn.deliver("folderless", "Jiro <jiro@example.jp>|Call back|Tomorrow at ten")
        val session = StartSession(File("target/reminder-folder-job")).apply { launch(); step("tap 同意する") }
        listOf("swipe", "tap フォルダーを作成", "type @edit Projects", "tap OK", "swipe", "tap リマインダー").forEach(session::step)
        val reminders = (session.activity as YMailMessageListActivity).supportFragmentManager.findFragmentByTag("reminder_list") as ReminderListFragment
        listOf("swipe", "hold Projects", "tap フォルダーを削除", "tap OK").forEach(session::step)
        assertFalse(MailStore.folders("folderless").any { it.name == "Projects" })
        assertEquals(emptyList<String>(), reminders.adapter.mailItems.map { it.subject })
    }
}
