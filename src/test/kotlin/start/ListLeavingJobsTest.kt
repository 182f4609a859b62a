package start

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import java.io.File

/** What the list's use reaches on the other hosts: the review prompt as the list is left, the usage logs of its screens. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ListLeavingJobsTest {
    @After
    fun forgetUser() {
        System.clearProperty("user")
    }

    /** A new user's first start, agreeing to the privacy policy, whose dialog holds the list under it. */
    private fun start(user: String): StartSession {
        System.setProperty("user", user)
        return StartSession(File("target/list-leaving-jobs")).apply { launch(); step("tap 同意する") }
    }

    /** Back on the home folder asks for the served prompt's first step; its negative answer leads to its last, which closes the list. */
    @Test
    fun backOnTheHomeFolderAsksForAReview() {
        val session = start("reviewer")
        fun prompt() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { session.visibleTexts(it.window!!.decorView) }
        val list = session.activity!!
        session.step("back")
        assertEquals(listOf("満足している", "満足していない"), prompt())
        session.step("tap 満足していない")
        assertEquals(listOf("閉じる"), prompt())
        session.step("tap 閉じる")
        assertTrue(list.isFinishing)
    }

    /** The selection bar's 既読 in 迷惑メール, which still holds mail, leaves the drawer's 空にする beside the folder. */
    @Test
    fun readInBulkKeepsItsEmptyButton() {
        val session = start("bulkreader")
        listOf("deliver bulkreader Spammer <spam@example.com>|Spam one|s|Bulk", "deliver bulkreader Spammer <spam@example.com>|Spam two|t|Bulk",
            "tap 再読み込み", "swipe", "tap bulkreader@weltalin.co.jp", "tap 迷惑メール（2）", "hold Spam one", "tap 既読", "swipe").forEach(session::step)
        assertTrue(session.show(session.activity!!).containsAll(listOf("迷惑メール（1）", "空にする")))
    }

    /** 削除 of an unread mail, then 未読 of a read one: the inbox counts on from the count the 削除 left. */
    @Test
    fun unreadAfterDeleteCountsOnFromTheDelete() {
        val session = start("chaincounter")
        (listOf("one", "two", "three").map { "deliver chaincounter Alice <alice@example.com>|Chain $it|x" } +
            listOf("tap 再読み込み", "tap Chain one", "back", "hold Chain two", "tap 削除", "tap 削除", "hold Chain one", "tap 未読", "swipe")).forEach(session::step)
        assertTrue(session.show(session.activity!!).contains("chaincounter@weltalin.co.jp（2）"))
    }

    /** 削除 of an unread mail as the first action right after the load: the inbox counts on from the load's count. */
    @Test
    fun firstActionAfterTheLoadCountsFromTheLoad() {
        val session = start("firstcounter")
        (listOf("one", "two", "three").map { "deliver firstcounter Alice <alice@example.com>|First $it|x" } +
            listOf("tap 再読み込み", "hold First two", "tap 削除", "tap 削除", "swipe")).forEach(session::step)
        assertTrue(session.show(session.activity!!).contains("firstcounter@weltalin.co.jp（2）"))
    }

    /** The screens' usage logs reach the log host. */
    @Test
    fun screensSendUsageLogs() {
        val before = StandIns.log.size
        start("logged").step("resume")
        assertTrue(StandIns.log.drop(before).any { it.startsWith("POST https://logs.example/api/v1/stream/ ") })
    }
}
