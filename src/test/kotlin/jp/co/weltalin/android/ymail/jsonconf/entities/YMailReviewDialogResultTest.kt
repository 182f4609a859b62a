package jp.co.weltalin.android.ymail.jsonconf.entities

import android.app.Application
import app.mail.AccountConfigHolder
import com.google.gson.Gson
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The review dialog's config: within an open period of the day, the dialog is offered only once
 * the app's stored run of consecutive startup days reaches the configured count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class YMailReviewDialogResultTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun config(days: Int): YMailReviewDialogResult = Gson().fromJson(
        """{"concecutive_days":$days,"date":[{"start":"00:00:00","end":"23:59:59"}]}""",
        YMailReviewDialogResult::class.java
    )

    @Test
    fun reviewIsOfferedOnceTheStartupStreakReachesTheConfiguredDays() {
        val stored = AccountConfigHolder.getOrCreateConfig(app).apply { setConsecutiveDays(2) }
        // The write lands a moment later on an IO thread (SharedPreferencesWrapper.writeInt).
        repeat(200) { if (stored.consecutiveDays != 2) Thread.sleep(10) }

        assertFalse(config(3).isTarget(app))
        assertTrue(config(2).isTarget(app))
    }
}
