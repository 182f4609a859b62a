package push

import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.push.PushStandIn
import start.Host
import start.StandInRunner
import start.StartApplication
import start.StartSession

/** The push job from the start: a new user's first sign-in subscribes the ID to new-mail pushes for this device. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class FirstSignInPushTest {
    @Test
    fun firstSignInSubscribesTheIdToNewMail() {
        System.setProperty("user", "firstpush")
        try {
            val session = StartSession(File("target/push-first"))
            session.launch()
            session.host.runWork()
        } finally {
            System.clearProperty("user")
        }
        assertTrue(PushStandIn.consumersOf("firstpush").toString(), Host.REGISTRATION_ID in PushStandIn.consumersOf("firstpush"))
    }
}
