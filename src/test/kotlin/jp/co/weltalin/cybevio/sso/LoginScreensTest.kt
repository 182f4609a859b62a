/*
 * Opens the login SDK's screens one after another under Robolectric with the signed-in account
 * "openuser", then checks which of them finish on their own and what two of them hand on. Setup
 * registers the account, creates the account manager and pauses frames before any screen starts.
 * Each screen is built to RESUMED, and the main looper is moved on until its finishing state
 * matches. The activities each screen started are collected into a map keyed by that screen. A
 * second test checks that a login failure lands in CybeVioAccountManager.loginResult.
 */
package jp.co.weltalin.cybevio.sso

import ad.model.FeedbackData
import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.di.UseCaseProvider
import app.login.sdk.LoginEventTracker
import app.mail4.ReturnFlowValueController
import app.ui3.FeedbackRegistry
import app.ui3.StringListener
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ads.feedback.popup.YJFeedbackPopupActivity
import jp.co.weltalin.android.privacypolicyagreement.sdk.PrivacyPolicyAgreementDialogActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginResult2
import jp.co.weltalin.cybevio.YJLoginManager
import jp.co.weltalin.cybevio.sso.browsersync.BrowserSyncActivity
import jp.co.weltalin.cybevio.sso.deeplink.ShowUserSelectViewActivity
import jp.co.weltalin.cybevio.sso.fido.FidoPromotionActivity
import jp.co.weltalin.cybevio.sso.fido.FidoRegisterActivity
import jp.co.weltalin.cybevio.sso.fido.FidoSignActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer
import start.StartApplication

/**
 * With an account signed in and the login SDK set up as the app sets it up, the SDK's screens come
 * up to RESUMED when started with the intents their callers build; the invisible steps then end
 * themselves (no shared token, no Custom Tabs, no server), and so do the passkey steps (no FIDO API
 * here), the visible ones stay open.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class LoginScreensTest {
    /**
     * The loop below sleeps up to 40 × 100 ms = 4 s per screen, so the 22 screens may sleep 88 s
     * in all, which stays under this 120 s limit.
     */
    @Test(timeout = 120000)
    fun loginScreensOpen() {
        val app = RuntimeEnvironment.getApplication()
        DataStorage.getInstance().addLoginYidAccountKey(app, "openuser")
        // The account use case comes from the Hilt entry point of the Robolectric application.
        ReturnFlowValueController.saveYahooAccount("openuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        // Called only for its side effect; the returned manager is not kept.
        CybeVioAccountManager.getInstance(app)
        // With frames paused, choreographer callbacks run only when the looper clock moves, which
        // the idleFor calls below do.
        ShadowChoreographer.setPaused(true)
        val manager = YJLoginManager.getInstance()
        val feedback = FeedbackData(type = "ad")
        // Registered under the hashCode string of the same FeedbackData that is put on the popup's
        // intent below; both setters do nothing.
        FeedbackRegistry[feedback.hashCode().toString()] = object : StringListener {
            override fun setTitle(title: String) {}
            override fun setSubtitle(subtitle: String) {}
        }
        // Each screen with whether it ends itself.
        val screens = listOf(
            manager.createZeroTapLoginIntent(app) to true,
            Intent(app, ChromeZeroTapLoginActivity::class.java) to true,
            manager.createIssueRefreshTokenIntent(app) to false,
            Intent(app, ShowUserSelectViewActivity::class.java).putExtra("customViewInfo", manager.selectYidViewInfo)
                .putExtra("alias_src", "openuser").putExtra("yid_src", "openuser")
                .putExtra("alias_dst", "otheruser").putExtra("yid_dst", "otheruser") to false,
            Intent(app, DeleteIdActivity::class.java) to false,
            Intent(app, IssueCookieActivity::class.java) to true,
            Intent(app, BrowserSyncActivity::class.java).putExtra("browsersync_urischeme", "yjmail:/") to true,
            manager.createAccountManagementIntent(app) to true,
            manager.createOneTapLoginIntent(app) to true,
            Intent(app, OneTapLoginActivity::class.java) to false,
            manager.createPromotionLoginIntent(app) to false,
            manager.createRegisterNewAccountIntent(app) to false,
            manager.createSelectAccountIntent(app) to false,
            manager.createSwitchAccountIntent(app, "openuser") to true,
            manager.createDeepLinkLoginIntent("#1A75FF", app, "dltoken", "snonce", false) to true,
            FidoPromotionActivity.createIntent(app, null) to false,
            FidoRegisterActivity.createIntent(app, null, false) to true,
            FidoSignActivity.newIntent(app, null) to true,
            manager.createLogoutDialogIntent(app, true) to false,
            Intent(app, YJFeedbackPopupActivity::class.java).putExtra("FEEDBACK_DATA", feedback)
                .putExtra("IS_LOGIN", true).putExtra("IS_DARK_THEME", false) to false,
            Intent(app, PrivacyPolicyAgreementDialogActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION) to true,
            manager.createLogoutInvisibleIntent(app) to true,
        )
        // Pairs each screen with the intents it started. toMap keys by the activity instance, so
        // each screen keeps its own entry.
        val opened = screens.map { (intent, ends) ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup() drives the activity through create, start, resume and visible before get()
            // returns it.
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            // The simple class name is the failure message, so a failing assertion names the
            // screen.
            assertEquals(type.simpleName, Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen))
            // Background steps (cookie, switch, logout) hand their result to the main thread; moving
            // the clock lets the paused frames run, which lift the layout pass's hold on the queue.
            for (i in 0 until 40) {
                // Screens expected to stay open never match early, so they always wait all 40
                // rounds before the check below.
                if (screen.isFinishing == ends) break
                // Gives work on other threads real time to run before the main looper is advanced.
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            assertEquals(type.simpleName, ends, screen.isFinishing)
            // Draining nextStartedActivity until null empties the queue, so the next screen's list
            // holds only what that screen starts itself.
            screen to generateSequence { shadowOf(app).nextStartedActivity }.toList()
        }.toMap()
        // Account management hands on to the account choice; the logout of the signed-in account succeeds.
        assertEquals(listOf(SelectAccountLoginActivity::class.java.name),
            opened.entries.single { it.key is AccountManagementActivity }.value.map { it.component!!.className })
        // single fails unless exactly one LogoutInvisibleActivity was opened, and that activity's
        // result code must be RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(opened.keys.single { it is LogoutInvisibleActivity }).resultCode)
    }

    @Test
    fun failedLoginIsRecordedAsFailure() {
        // A fresh manager is built here, yet the result is read below from the class-level
        // loginResult, not from this instance.
        LoginEventTracker(CybeVioAccountManager(RuntimeEnvironment.getApplication())).onLoginFailure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC)
        assertEquals(LoginResult2.Failure(SSOLoginTypeDetail.BROWSER_LOGIN_SYNC), CybeVioAccountManager.loginResult)
    }
}
