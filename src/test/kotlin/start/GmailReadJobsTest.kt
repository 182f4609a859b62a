package start

import jakarta.mail.Flags
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIns
import standin.mail.MailStore

/** A Gmail account's mail marked read on its screens is seen in the IMAP mailbox at once, as an ID's mail is. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class GmailReadJobsTest {
    /** Google's account chooser picks the one Gmail user of the mail stand-in, as in a walk: other tests' users go. */
    @Before
    fun onlyHana() {
        StandIns.mail.userManager.listUser().filter { it.email.endsWith("@gmail.com") && it.email != "hana@gmail.com" }
            .forEach(StandIns.mail.userManager::deleteUser)
    }

    @After
    fun forgetUser() {
        // Without this, a later test would start as this test's ID.
        System.clearProperty("user")
    }

    /** A new user (the ID [user]) adds the Gmail account hana@gmail.com, which holds the unread mail [subject]. */
    private fun start(user: String, subject: String) = StartSession(File("target/gmail-read-jobs")).apply {
        System.setProperty("user", user)
        // The mail is delivered before launch, so it is in the mailbox when the account is added.
        step("deliver hana@gmail.com Hanako <hanako@example.jp>|$subject|a")
        launch()
        listOf("tap 同意する", "swipe", "tap アカウントを追加", "tap Gmail").forEach(::step)
    }

    /**
     * first throws if the mailbox has no folder named INBOX; the result is true only when a mail
     * with exactly this subject carries SEEN.
     */
    private fun seen(subject: String) = MailStore.messages("hana@gmail.com", MailStore.folders("hana@gmail.com").first { it.name == "INBOX" })
        .any { it.mime.subject == subject && it.isSet(Flags.Flag.SEEN) }

    @Test
    fun openedMailIsSeenOnTheServer() {
        start("gmailreader", "Read me one").apply { listOf("tap Read me one", "back").forEach(::step) }
        assertTrue(seen("Read me one"))
    }

    @Test
    fun selectionBarReadIsSeenOnTheServerAtOnce() {
        start("gmailselector", "Read me two").apply { listOf("hold Read me two", "tap 既読").forEach(::step) }
        assertTrue(seen("Read me two"))
    }

    @Test
    fun notificationReadIsSeenOnTheServerAtOnce() {
        start("gmailnotified", "Read me three").apply {
            // These two mails arrive after the account is added, and the assertion checks only
            // these two, not the mail start delivered.
            listOf("Read me four", "Read me five").forEach { step("deliver hana@gmail.com Jiro <jiro@example.jp>|$it|b") }
            listOf("clock 15M", "notification 1 すべて既読にする").forEach(::step)
        }
        assertTrue(seen("Read me four") && seen("Read me five"))
    }

    /** An ID's new-mail notification's すべて既読にする (two mails): after the queue has run, the ID's folders are fetched again and the drawer takes the server's count. */
    @Test
    fun idNotificationReadLowersTheDrawerCount() {
        System.setProperty("user", "idnotified")
        StartSession(File("target/gmail-read-jobs")).apply {
            launch()
            listOf("tap 同意する", "work", "deliver idnotified Jiro <jiro@example.jp>|Push one|a", "deliver idnotified Jiro <jiro@example.jp>|Push two|b",
                "tap 新着確認", "notification 1 すべて既読にする", "swipe").forEach(::step)
            // An empty list means no drawer row shows the ID's address followed by a count in
            // full-width parentheses.
            assertEquals(emptyList<String>(), show(activity!!).filter { it.startsWith("idnotified@weltalin.co.jp（") })
        }
    }

    @Test
    fun singlePartAttachmentMailShowsItsAttachment() {
        System.setProperty("user", "gmailattached")
        val eml = File("target/gmail-read-jobs/pdf-only.eml").apply { parentFile.mkdirs() }
        // A single-part message whose whole body is the PDF attachment, with lines joined by CRLF
        // as mail headers require.
        eml.writeText(listOf("From: Hanako <hanako@example.jp>", "To: hana@gmail.com", "Subject: Pdf only", "Message-ID: <pdf-only@example.jp>",
            "MIME-Version: 1.0", "Content-Type: application/pdf; name=a.pdf", "Content-Disposition: attachment; filename=a.pdf",
            "Content-Transfer-Encoding: base64", "", "JVBERi0xLjQK", "").joinToString("\r\n"))
        StartSession(File("target/gmail-read-jobs")).apply {
            step("deliver hana@gmail.com ${eml.path}")
            launch()
            listOf("tap 同意する", "swipe", "tap アカウントを追加", "tap Gmail", "tap Pdf only").forEach(::step)
            val texts = show(activity!!)
            // The visible texts are the failure message, so a miss shows what the screen held.
            assertTrue(texts.toString(), texts.any { it.startsWith("a.pdf") })
        }
    }

    @Test
    fun selectionBarReadLowersTheDrawerCountAtOnce() {
        start("gmailcounter", "Count me").apply {
            val unread = { step("swipe"); show(activity!!).firstNotNullOfOrNull { Regex("hana@gmail.com（(\\d+)）").matchEntire(it) }?.groupValues?.get(1)?.toInt() ?: 0 }
            // back closes the drawer before the list's row is held.
            val before = unread().also { step("back") }
            listOf("hold Count me", "tap 既読").forEach(::step)
            // For example, a count of 1 before must read 0 after, which includes the case where
            // the row shows no count.
            assertEquals(before - 1, unread())
        }
    }
}
