package settings

import account.AccountModel
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.database.SignatureDao
import app.di.UseCaseProvider
import app.mail.MailRequestManager
import app.mail.YMailDataManager
import app.mail.apix.MessageActions
import app.mail4.ReturnFlowValueController.saveYahooAccount
import app.sync.ContentProviderHelper
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import java.time.Duration
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailSignatureSettingActivity
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.StandIns
import start.StandInRunner
import start.StartApplication

/** The settings that the mail server keeps, set on their screens and read back from the server. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class ServerSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** [user] signed in as the sign-in leaves it: the app's account, the login's token, the synced mailbox. */
    private fun signIn(user: String): AccountModel {
        ShadowLog.stream = System.out
        // A device whose network reaches the Internet (Robolectric's default network is not validated).
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        val account = saveYahooAccount(user, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
        StandIns.tokens["token-$user"] = user
        DataStorage.getInstance().apply {
            saveLoginYid(app, user)
            addLoginYidAccountKey(app, user)
            saveAccessToken(app, user, AccessToken("token-$user", 0))
        }
        MessageActions.syncMailboxes(app, account)
        return account
    }

    /** Lets the main looper run until [done], while the app's background work answers. */
    private fun <T> until(done: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            done()?.let { return it }
            Thread.sleep(50)
        }
        error("timed out")
    }

    @Test
    fun signatureIsKeptByTheServer() {
        val account = signIn("sig")
        MailRequestManager.getInstance().fetchUserLfData(app, account, null)
        until { YMailDataManager.getAccountFolders(app, account)?.takeIf { it.isNotEmpty() } }
        val screen = Robolectric.buildActivity(YMailSignatureSettingActivity::class.java).setup().get()
        // The fragment's form, over the activity's copy of the same layout.
        val form = screen.supportFragmentManager.findFragmentByTag("YMailSignatureSettingFragment")!!.requireView()
        until { form.findViewById<TextView>(R.id.select).text.takeIf { it.isNotEmpty() } }
        form.findViewById<View>(R.id.signature_toggle_button).performClick()
        form.findViewById<EditText>(R.id.signature).setText("Sig Taro")
        form.findViewById<View>(R.id.btn_mail_save).performClick()
        // What the app stored is dropped; the user data read from the server brings the signature back.
        until { StandIns.log.lastOrNull { "/accounts/@.id==" in it } }
        SignatureDao.getInstance().deleteByAccount(ContentProviderHelper.getYMailProvider(app), "sig")
        MailRequestManager.getInstance().fetchUserLfData(app, account, null)
        val signature = until { YMailDataManager.getAccountFolders(app, account)?.firstOrNull() }
        assertEquals("<div>Sig Taro</div>", signature.label)
        assertEquals(true, signature.isActive)
    }
}
