package jp.co.weltalin.android.ymail.nativeapp.notification

import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import com.google.firebase.messaging.RemoteMessage
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import start.StartApplication

/** The push job: new tokens and new-mail pushes as the service receives them, before the CybeVio v2 migration ends. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class NewMailNotificationServiceTest {
    private val config get() = AccountConfigHolder.instance.config

    private fun service(stage: MigrationStage): NewMailNotificationService {
        config.cybevioV2MigrationState = stage
        return Robolectric.setupService(NewMailNotificationService::class.java)
    }

    @Test
    fun newTokenBeforeMigrationOnlyMarksTheRegistrationIdReplaced() {
        val service = service(MigrationStage.AFTER_CYBEVIO_KEYSTORE_ENCRYPTION)
        assertFalse(config.isRegistrationIdReplacedDuringCybevioV2Migration)
        service.onNewToken("new-token")
        assertTrue(config.isRegistrationIdReplacedDuringCybevioV2Migration)
    }

    @Test
    fun newMailBeforeMigrationStoresNoNotification() {
        val service = service(MigrationStage.START)
        val data = mapOf(
            "subject" to "Hello", "mid" to "m1", "mail_from" to "a@example.com", "fid" to "Inbox",
            "display_name" to "A", "id_hash" to "h",
        )
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(data).build())
        assertFalse(YMailDataManager.existsNotification(RuntimeEnvironment.getApplication(), 1L, "Inbox", "m1"))
    }
}
