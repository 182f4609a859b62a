package start

import android.app.Notification
import android.app.NotificationManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** The notifications of the app's daily alarms, as the start command's session runs them with the stand-ins up. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class NotificationJobsTest {
    private val session = StartSession(File("target/notification-jobs"))

    private val titles
        get() = shadowOf(session.app.getSystemService(NotificationManager::class.java)).allNotifications
            .mapNotNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }

    @After
    fun servesTheDefaultFilesAgain() {
        System.clearProperty("serve")
    }

    @Test
    fun promotionAlarmLoadsThePromotionFileAndPostsIt() {
        System.setProperty("user", "taro")
        session.launch()
        listOf("serve promotion", "clock 25H").forEach(session::step)
        assertTrue(titles.contains("大事なメールを見逃さない"))
    }
}
