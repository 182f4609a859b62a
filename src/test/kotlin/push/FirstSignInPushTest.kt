/*
 * Starts the app fresh for a new user and checks the push side. The first sign-in's queued work
 * subscribes this device to the ID's new-mail pushes. The read action on a new-mail notification
 * marks the mail SEEN in the mail store.
 */
package push

import android.os.Looper
import jakarta.mail.Flags
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.mail.MailStore
import standin.push.PushStandIn
import start.Host
import start.LoginJobsTest
import start.StartApplication
import start.StartSession

/** The push job from the start: a new user's first sign-in subscribes the ID to new-mail pushes for this device. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class FirstSignInPushTest {
    @Test
    fun firstSignInSubscribesTheIdToNewMail() {
        System.setProperty("user", "firstpush")
        try {
            val session = StartSession(File("target/push-first"))
            session.launch()
            // The subscription is queued work, and it runs here, after launch.
            session.host.runWork()
        } finally {
            System.clearProperty("user")
        }
        // If the device's registration id is missing, the failure message shows the consumers that
        // were found.
        assertTrue(PushStandIn.consumersOf("firstpush").toString(), Host.REGISTRATION_ID in PushStandIn.consumersOf("firstpush"))
    }

    /** The new-mail notification's read action marks the mail read on the mailbox. */
    @Test
    fun notificationReadActionMarksTheMailRead() {
        System.setProperty("user", "readpush")
        val session = try { StartSession(File("target/push-read")).apply { launch(); host.runWork() } } finally { System.clearProperty("user") }
        session.step("deliver readpush Hanako <hanako@example.jp>|Lunch|Shall we?")
        // Sends the second action of the first notification that has actions; a one-mail
        // notification lists 削除 and then 既読にする.
        session.host.send(session.host.notifications.first { it.actions != null }.actions[1].actionIntent)
        // The read mark lands asynchronously. The main looper is idled and the thread sleeps, up
        // to forty times, until the mail is SEEN.
        repeat(40) { if (!MailStore.messages("readpush").single().isSet(Flags.Flag.SEEN)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)).also { Thread.sleep(100) } }
        assertTrue(MailStore.messages("readpush").single().isSet(Flags.Flag.SEEN))
    }
}
