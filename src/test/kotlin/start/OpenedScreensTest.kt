package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import android.view.View
import app.account5.AccountInfo
import app.calendar.CalendarWebViewHelper
import app.di.UseCaseProvider
import app.mail.header.RecipientType
import app.mail4.ReturnFlowValueController
import app.recommend.BrileTraFeature
import app.recommend.BrileTraStatus
import app.recommend.BrileTraStatusList
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.appnativeemg.appnativeemg.EmgWebViewActivity
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.BrileTraActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.LineYahooIdFederationWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.SymeNiaBenefitWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.UnsupportedInformationActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAboutAppActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAttachmentPreviewActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailAuthenticationInformationActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailCopyrightActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailEditSendAddressActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexMailFeedbackSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingWebViewActivity
import jp.co.weltalin.android.ymail.presentation.login.DeepLinkLoginSelectAccountActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity
import jp.co.weltalin.android.ymail.presentation.usertraining.UserTrainingPromotionWebViewActivity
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

/**
 * With an account signed in, the start screen, the web pages and the information screens come up
 * to RESUMED when started with the intents their callers build.
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class OpenedScreensTest {
    @Test
    fun signedInScreensOpen() {
        val app = RuntimeEnvironment.getApplication()
        DataStorage.getInstance().addLoginYidAccountKey(app, "openuser")
        ReturnFlowValueController.saveYahooAccount("openuser", true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())
        // The start screen's progress spinner never stops; frames run only when the clock moves.
        ShadowChoreographer.setPaused(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun startedBy(start: () -> Unit): Intent = start().let { shadowOf(app).nextStartedActivity ?: shadowOf(host).nextStartedActivity }
        val address = YMailMailAddressModel("to@example.com", "To")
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
            Intent(app, YMailAttachmentPreviewActivity::class.java).putExtra("key_args_attachment_list",
                arrayListOf<YMailAttachFileModelBase>(YMailAttachFileModel(app, Uri.parse("file:///sdcard/photo.png")))),
            Intent(app, YMailAuthenticationInformationActivity::class.java).putExtra("extra_key_authentication information_data",
                AccountInfo().apply { dkimStatus = "pass" }),
            Intent(app, YMailEditSendAddressActivity::class.java).putExtra("extra_key_address_type", RecipientType.values()[0])
                .putExtra("key_args_target_address", address).putExtra("key_args_address_list", arrayListOf(address)),
            Intent(app, NewMailSettingWebViewActivity::class.java).putExtra("isCreate", true).putExtra("extra_account_name", "openuser"),
            Intent(app, UserTrainingPromotionWebViewActivity::class.java).setData(Uri.parse("https://webmail.example/training/")),
            Intent(app, TelreBexSettingWebViewActivity::class.java).setData(Uri.parse("https://mail.example/info/options/autoorganize/"))
                .putExtra("title", app.getString(R.string.autoorganizestyle_webview_title)),
            Intent(app, TelreBexMailFeedbackSettingActivity::class.java),
            Intent(app, DeepLinkLoginSelectAccountActivity::class.java)
                .putExtra("destinationAccountName", "otheruser").putExtra("currentAccountName", "openuser"),
        )
        val screens = intents.map { intent ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, (screen as LifecycleOwner).lifecycle.currentState)
            assertFalse(type.simpleName, screen.isFinishing)
            screen
        }
        // A passing DKIM check hides the sender-authentication alert.
        val authentication = screens.single { it is YMailAuthenticationInformationActivity }
        assertEquals(View.GONE, authentication.findViewById<View>(R.id.authenticationAlertContainer).visibility)
    }
}
