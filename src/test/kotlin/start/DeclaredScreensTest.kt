/*
 * Checks that the app's screens reach RESUMED under Robolectric once an account is signed in. Each
 * test first saves an account through ReturnFlowValueController.saveYahooAccount, using the
 * account use case taken from the Hilt UseCaseProvider entry point on the StartApplication
 * instance. Then it builds each screen with Robolectric.buildActivity(...).setup(), which drives
 * create, start and resume in order, and asserts the lifecycle state. Some tests also seed the
 * database rows a screen reads, switch off notifications, or pause frames before any screen is
 * built. That order is needed because the screens read that state during setup.
 */
package start

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.calendar.CalendarWebViewHelper
import app.di.UseCaseProvider
import app.database.MailboxDao
import app.database.tables.MailBoxTable
import app.mail.dto.AccountInformationDto
import app.mail.util.DatabaseManager
import app.mail4.ReturnFlowValueController
import app.recommend.BrileTraFeature
import app.recommend.BrileTraStatus
import app.recommend.BrileTraStatusList
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import java.time.Duration
import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgWebViewActivity
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.BrileTraActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.LineYahooIdFederationWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.SymeNiaBenefitWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.TelvaTraSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.UnsupportedInformationActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAboutAppActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBlockedAddressSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCollaborationSettingWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailContactListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCopyrightActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailDisplaySettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailFolderNotificationSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationListActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationPresetSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailHighlightNotificationSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailImageBlockSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailNotificationPrefActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailPrefTopActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSignatureSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailStringSizeSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailVoiceDataProvisionSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailBoxModel
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexMailFeedbackSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingWebViewActivity
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity
import jp.co.weltalin.android.ymail.presentation.login.DeepLinkLoginSelectAccountActivity
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity
import jp.co.weltalin.android.ymail.presentation.usertraining.UserTrainingPromotionWebViewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowChoreographer

/** With an account signed in, the declared screens come up to RESUMED. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class DeclaredScreensTest {
    /**
     * Every screen here is built from a bare Intent(app, type) with no extras, so each must find
     * what it needs in the saved account and the two rows seeded below.
     */
    @Test
    fun settingsScreensOpen() {
        // The application is StartApplication, as @Config names it, so the Hilt entry points below
        // resolve against the app's own graph.
        val app = RuntimeEnvironment.getApplication()
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        // The returned account is needed for its id in the account-information row; the !! fails
        // the test here, rather than later inside a screen, if saving yields null.
        val account = ReturnFlowValueController.saveYahooAccount("settingsuser", true, accounts)!!
        // Its sending address, as the sign-in's user data stores it (the mail address screen reads the DEFAULT one).
        runBlocking { DatabaseManager.buildDatabase(app).accountInformationDao().insertAccountInformation(AccountInformationDto(
            accountId = account.accountId.value, originalId = null, mailAddress = "settingsuser@weltalin.co.jp", mailAddressName = null,
            type = "DEFAULT", fromAllowed = true, colorIndicator = null, replyTo = null)) }
        // And its mailbox, as sign-in stores it (the folder list is asked for by its id).
        app.contentResolver.insert(MailBoxTable.contentUri, MailboxDao.getInstance().toContentValues(YMailMailBoxModel().apply {
            // The mailbox row's address and account name repeat the ones saved above, so a screen
            // looking the mailbox up by the account finds this one row, marked primary.
            setId("settingsuser-box"); setMailAddress("settingsuser@weltalin.co.jp"); setAccountName("settingsuser"); setPrimary(true) }))
        // Adding a screen to this list needs only its class; a screen that reads an intent extra
        // belongs in accountScreensOpen instead.
        listOf(
            YMailPrefTopActivity::class.java, TelvaTraSettingActivity::class.java,
            YMailNotificationPrefActivity::class.java, YMailDisplaySettingActivity::class.java,
            YMailStringSizeSettingActivity::class.java, YMailBlockedAddressSettingActivity::class.java,
            YMailVoiceDataProvisionSettingActivity::class.java, TelreBexSettingActivity::class.java,
            MailAddressSettingActivity::class.java, YMailImageBlockSettingActivity::class.java,
            YMailSignatureSettingActivity::class.java, YMailFolderNotificationSettingActivity::class.java,
            YMailHighlightNotificationListActivity::class.java, YMailHighlightNotificationSettingActivity::class.java,
            YMailHighlightNotificationPresetSettingActivity::class.java,
        ).forEach { type: Class<out Activity> ->
            val screen = Robolectric.buildActivity(type, Intent(app, type)).setup().get() as AppCompatActivity
            // The class's simple name is the assertion message, so a failure names the screen that
            // stopped short of RESUMED.
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        }
    }

    /** With the app's notifications off in the device's settings, the notification settings show the banner that says so. */
    @Test
    fun notificationSettingsShowTheDeviceOffBanner() {
        // Only the account is saved here; the notification screen needs no mailbox or address rows
        // to show the banner.
        val app = RuntimeEnvironment.getApplication()
        ReturnFlowValueController.saveYahooAccount("settingsuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        // This is set before the screen is built, so the state is already off while setup runs the
        // screen's create-to-resume callbacks.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val type = YMailNotificationPrefActivity::class.java
        val screen = Robolectric.buildActivity(type, Intent(app, type)).setup().get()
        // The banner is checked by its root view alone; VISIBLE here means the screen read the
        // device setting as off.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fragment_notificationsetting_device_off_root).visibility)
    }

    /** The screens opened for one account get its name as their callers pass it; data provision shows its address. */
    @Test
    fun accountScreensOpen() {
        // Each intent below carries the account name as an extra, the way callers open a screen
        // for one account.
        val app = RuntimeEnvironment.getApplication()
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        ReturnFlowValueController.saveYahooAccount("settingsuser", true, accounts)
        // The list holds intents rather than classes because data provision also needs a display
        // name and the CLEAR_TOP flag.
        listOf(
            Intent(app, DataProvisionPreferenceActivity::class.java)
                .putExtra("extra_account_display_name", "settingsuser@example.jp")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            Intent(app, SelectAddAccountActivity::class.java),
            Intent(app, YMailContactListActivity::class.java),
        ).forEach { intent ->
            intent.putExtra("extra_account_name", "settingsuser")
            // The screen's class comes from the intent's component; asSubclass throws if a listed
            // intent names a class that is not an Activity.
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // The cast to AppCompatActivity gives access to lifecycle here and to supportActionBar
            // below; a screen of another base type would fail with ClassCastException.
            val screen = Robolectric.buildActivity(type, intent).setup().get() as AppCompatActivity
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, screen.lifecycle.currentState)
            if (screen is DataProvisionPreferenceActivity) {
                assertEquals("settingsuser@example.jp", screen.supportActionBar!!.subtitle)
            }
        }
    }

    /** The start screen, the web pages and the information screens open from the intents their callers build. */
    @Test
    fun signedInScreensOpen() {
        // The login account key is stored before the account is saved, as sign-in leaves both; the
        // start screen and the web screens read it.
        val app = RuntimeEnvironment.getApplication()
        DataStorage.getInstance().addLoginYidAccountKey(app, "openuser")
        ReturnFlowValueController.saveYahooAccount("openuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        // The start screen's progress spinner never stops; frames run only when the clock moves.
        ShadowChoreographer.setPaused(true)
        // This is a plain started activity for the helpers that need an Activity rather than the
        // application to start a screen.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This runs a helper that starts a screen and returns the intent it started, so the screen
        // can be built from exactly what its caller builds. The intent is taken from the
        // application's queue first and then from the host's, since a helper may start it from
        // either context. Reading it also takes it off that queue.
        fun startedBy(start: () -> Unit): Intent = start().let { shadowOf(app).nextStartedActivity ?: shadowOf(host).nextStartedActivity }
        // Intents built inline copy their callers; the startedBy entries come from the app's own
        // helpers instead.
        val intents = listOf(
            Intent(app, StartActivity::class.java).setAction(Intent.ACTION_MAIN),
            startedBy { EmgWebViewActivity.start(app, "https://emg.example/notice") },
            Intent(app, LineYahooIdFederationWebViewActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .setData(Uri.parse("https://id.lylink.weltalin.co.jp/federation/ly/promotion/start/"))
                .putExtra("allowed_domains", app.resources.getStringArray(R.array.allowed_domains_line_yahoo_id_federation))
                .putExtra("start_browser_urls", app.resources.getStringArray(R.array.start_browser_urls_line_yahoo_id_federation))
                .putExtra("cache_mode", -1),
            UnsupportedInformationActivity.createIntent(app),
            Intent(app, YMailWebViewActivity::class.java).setData(Uri.parse("https://webmail.example/info/overseas/")),
            startedBy { CalendarWebViewHelper.openAddCalendar(host, "ymumid", "Inbox") },
            startedBy { CalendarWebViewHelper.openPromotionWebView(host, "https://yjweb-calendar.weltalin.co.jp/promo/") },
            startedBy { CalendarWebViewHelper.openCollaborationSettings(host, "https://yjweb-calendar.weltalin.co.jp/settings/") },
            BrileTraActivity.createIntent(app, BrileTraStatusList(mapOf(BrileTraFeature.THEME to BrileTraStatus.ThemeSettingStatus(false)))),
            SymeNiaBenefitWebViewActivity.newIntent(app),
            Intent(app, YMailAboutAppActivity::class.java),
            Intent(app, YMailCopyrightActivity::class.java),
            Intent(app, NewMailSettingWebViewActivity::class.java).putExtra("isCreate", true).putExtra("extra_account_name", "openuser"),
            Intent(app, UserTrainingPromotionWebViewActivity::class.java).setData(Uri.parse("https://webmail.example/training/")),
            Intent(app, TelreBexSettingWebViewActivity::class.java).setData(Uri.parse("https://mail.example/info/options/autoorganize/"))
                .putExtra("title", app.getString(R.string.autoorganizestyle_webview_title)),
            Intent(app, TelreBexMailFeedbackSettingActivity::class.java),
            Intent(app, DeepLinkLoginSelectAccountActivity::class.java)
                .putExtra("destinationAccountName", "otheruser").putExtra("currentAccountName", "openuser"),
        )
        // All screens share this one test, so the paused choreographer and the saved account apply
        // to every entry.
        intents.forEach { intent ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup returns after resume; any work the screen posted to the main looper has not
            // yet run at this point.
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            // Moving the clock runs the paused frames and what the main thread holds behind them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The type is only known as Activity here, so the lifecycle is reached through
            // LifecycleOwner; a screen that is not one throws ClassCastException.
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, (screen as LifecycleOwner).lifecycle.currentState)
            // A screen can reach RESUMED and still have called finish(), for example after
            // rejecting its intent; this catches that case.
            assertFalse(type.simpleName, screen.isFinishing)
        }
    }

    /** The collaboration web screen titles the automatic-organization page by that name. */
    @Test
    fun collaborationScreenTitlesTheAutoOrganizePage() {
        // The login key and the saved account are set up as in signedInScreensOpen, which this
        // screen reads as it opens.
        val app = RuntimeEnvironment.getApplication()
        DataStorage.getInstance().addLoginYidAccountKey(app, "openuser")
        ReturnFlowValueController.saveYahooAccount("openuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        val type = YMailCollaborationSettingWebViewActivity::class.java
        // This is built with no URL, so no page is loaded; the title comes only from the call
        // below.
        val screen = Robolectric.buildActivity(type, Intent(app, type)).setup().get()
        // The page-started hook is called directly with a null view; the title has to follow from
        // the URL alone, here the automatic-organization page.
        screen.onPageStartedExtended(null, "https://mail.example/info/options/autoorganize/")
        // The title is compared with the app's own string resource, so the check holds whatever
        // the resource's text is.
        assertEquals(app.getString(R.string.setting_auto_organize), screen.supportActionBar!!.title)
    }
}
