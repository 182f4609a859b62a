package start

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.di.UseCaseProvider
import app.mail4.ReturnFlowValueController
import dagger.hilt.EntryPoints
import jp.co.weltalin.android.ymail.nativeapp.activity.TelvaTraSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBlockedAddressSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailContactListActivity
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
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexSettingActivity
import jp.co.weltalin.android.ymail.presentation.account.add.SelectAddAccountActivity
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.DataProvisionPreferenceActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/** With an account signed in, the settings top and the screens it opens come up to RESUMED. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class DeclaredScreensTest {
    @Test
    fun settingsScreensOpen() {
        val app = RuntimeEnvironment.getApplication()
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        ReturnFlowValueController.saveYahooAccount("settingsuser", true, accounts)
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
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, screen.lifecycle.currentState)
        }
    }

    /** The screens opened for one account get its name as their callers pass it; data provision shows its address. */
    @Test
    fun accountScreensOpen() {
        val app = RuntimeEnvironment.getApplication()
        val accounts = EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase()
        ReturnFlowValueController.saveYahooAccount("settingsuser", true, accounts)
        listOf(
            Intent(app, DataProvisionPreferenceActivity::class.java)
                .putExtra("extra_account_display_name", "settingsuser@example.jp")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
            Intent(app, SelectAddAccountActivity::class.java),
            Intent(app, YMailContactListActivity::class.java),
        ).forEach { intent ->
            intent.putExtra("extra_account_name", "settingsuser")
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val screen = Robolectric.buildActivity(type, intent).setup().get() as AppCompatActivity
            assertEquals(type.simpleName, Lifecycle.State.RESUMED, screen.lifecycle.currentState)
            if (screen is DataProvisionPreferenceActivity) {
                assertEquals("settingsuser@example.jp", screen.supportActionBar!!.subtitle)
            }
        }
    }
}
