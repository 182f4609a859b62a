/*
 * Drives NewMailNotificationService directly through its onNewToken and onMessageReceived
 * callbacks after setting the migration stage in the shared account config. service() writes the
 * stage first and only then creates the service, so the stage is in place when the service starts.
 * The first case checks the replaced-registration flag set by a token arriving before migration
 * ends. The second stores a login account, enables its notifications, and checks that a push whose
 * id_hash matches is recorded.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.setup.FeatureState
import app.util.DigestUtils
import auth.storage.DataStorage
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import app.mail.YMailDataManager
import com.google.firebase.messaging.RemoteMessage
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.LoginJobsTest
import start.StartApplication

/** The push job: a new token before the CybeVio v2 migration ends, and a new-mail push for a stored account after it.
 * Each case in a sandbox of its own: a background write of the migration stage left by an earlier class can't reach it. */
@RunWith(LoginJobsTest.FreshRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class NewMailNotificationServiceTest {
    /**
     * A getter rather than a stored value, so each read goes back through
     * AccountConfigHolder.instance.
     */
    private val config get() = AccountConfigHolder.instance.config

    private fun service(stage: MigrationStage): NewMailNotificationService {
        config.cybevioV2MigrationState = stage
        return Robolectric.setupService(NewMailNotificationService::class.java)
    }

    @Test
    fun newTokenBeforeMigrationOnlyMarksTheRegistrationIdReplaced() {
        val service = service(MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION)
        // Checked false first, so the true after onNewToken shows that the call set the flag
        // rather than a leftover value.
        assertFalse(config.isRegistrationIdReplacedDuringCybevioV2Migration)
        service.onNewToken("new-token")
        assertTrue(config.isRegistrationIdReplacedDuringCybevioV2Migration)
    }

    @Test
    fun newMailForAStoredAccountAfterMigrationIsStored() {
        val app = RuntimeEnvironment.getApplication()
        val yid = "taro"
        DataStorage.getInstance().addLoginYidAccountKey(app, yid)
        val useCase = EntryPointAccessors.fromApplication(app, UseCaseProvider::class.java).accountUseCase()
        // first() takes the flow's first value, and the !! requires that it isn't null; its
        // accountId is what the final lookup uses.
        val account = runBlocking { useCase.saveYahooAccount(yid, true).first()!! }
        AccountConfigHolder.instance.resolveAccountStoreForApp(yid).notificationState = FeatureState.ENABLED
        val service = service(MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED)
        val data = mapOf(
            "subject" to "Hello", "mid" to "m1", "mail_from" to "a@example.com", "fid" to "Inbox",
            "display_name" to "A", "id_hash" to DigestUtils.digestString("SHA-1", yid + "m1"),
        )
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data).build())
        // The notification is looked up by the saved account's id, folder "Inbox" and mid "m1",
        // the same values the push data carried.
        assertTrue(YMailDataManager.existsNotification(app, account.accountId.value, "Inbox", "m1"))
    }
}
