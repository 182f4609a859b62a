package settings

import account.AccountModel
import account.AccountType
import app.announce2.AccountFilter
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioAccountManager
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.MailAddressSettingActivity
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity
import mail.model.AuthenticationId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import standin.StandIns
import start.StandInRunner
import start.StartApplication
import start.StartSession
import java.io.File

/** The web mail's address pages of the settings, walked from the start as a user reaches them. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class AddressPagesJobTest {
    /** The sign-in singletons keep the application they were made with; each test has its own. */
    @Before @After
    fun forget() {
        System.clearProperty("user")
        listOf(CybeVioAccountManager::class.java, AccountTokenHelper::class.java).forEach { it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null) }
    }

    /** Each page of メールアドレス is served by the web mail, and back returns to the メールアドレス screen. */
    @Test
    fun theAddressPagesOpenAndBackReturnsToTheAddressSettings() {
        System.setProperty("user", "addresser")
        val session = StartSession(File("target/address-pages")).apply { launch() }
        listOf("tap 同意する", "swipe", "tap 設定", "tap メールアドレス").forEach(session::step)
        mapOf("メールアドレスの管理" to "/alias/edit", "メールアドレスを作成" to "/alias/create").forEach { (row, path) ->
            session.step("tap $row")
            assertTrue(session.activity is NewMailSettingWebViewActivity)
            assertTrue(StandIns.log.last { "https://mail.example$path?" in it }.endsWith("-> 200"))
            session.step("back")
            assertTrue(session.activity is MailAddressSettingActivity)
        }
    }

    /** An account whose sending addresses are not stored yet offers none, and none is checked. */
    @Test
    fun anAccountWithoutStoredAddressesHasNoDefault() {
        val account = AccountModel(mailAddress = "a@example.co.jp", authenticationId = AuthenticationId("a"), name = "a", accountType = AccountType(0))
        val filter = AccountFilter(RuntimeEnvironment.getApplication(), account)
        assertEquals(-1, filter.defaultIndex)
        assertTrue(filter.filteredAddresses.isEmpty())
    }
}
