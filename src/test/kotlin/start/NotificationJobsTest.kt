/*
 * Runs the app through a StartSession under a per-test user, then checks what resulted: the titles
 * of the notifications the shadowed NotificationManager holds, or where the indicator line sits
 * against the chosen tab.
 */
package start

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import jp.co.weltalin.android.ymail.R
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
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

    /**
     * Read afresh on each access, so it sees the notifications posted up to that moment; a
     * notification without a title is skipped rather than failing.
     */
    private val titles
        get() = shadowOf(session.app.getSystemService(NotificationManager::class.java)).allNotifications
            .mapNotNull { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() }

    @After
    fun servesTheDefaultFilesAgain() {
        // Only the serve property is cleared after each test; the user property stays set.
        System.clearProperty("serve")
    }

    @Test
    fun promotionAlarmLoadsThePromotionFileAndPostsIt() {
        System.setProperty("user", "taro")
        session.launch()
        // The steps run in list order after launch, so the serve choice comes before the clock
        // step.
        listOf("serve promotion", "clock 25H").forEach(session::step)
        assertTrue(titles.contains("大事なメールを見逃さない"))
    }

    /** 設定 → 通知 → ハイライト通知 → 追加 → アドレス帳: with the picker's tab アドレス帳 chosen, the line stands under that tab. */
    @Test
    fun contactPickerLineStandsUnderTheChosenTab() {
        System.setProperty("user", "picker")
        session.launch()
        listOf("tap 同意する", "swipe", "tap 設定", "tap 通知", "tap ハイライト通知", "tap 追加", "tap アドレス帳", "tap アドレス帳").forEach(session::step)
        // Child 1 of the tab host is taken as the tab; comparing ranges means both left and right
        // edges must match.
        val tab = session.activity!!.findViewById<ViewGroup>(android.R.id.tabhost).getChildAt(1)
        val line = session.activity!!.findViewById<View>(R.id.indicator)
        assertEquals(tab.left..tab.right, line.left..line.right)
    }
}
