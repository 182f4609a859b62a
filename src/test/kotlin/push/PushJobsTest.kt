package push

import account.AccountModel
import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import app.di.DatabaseProvider
import app.di.UseCaseProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.mail.AccountConfigHolder
import app.mail4.ReturnFlowValueController
import app.mail.util.DatabaseManager
import app.repository.MessageSummaryRepository
import app.setup.FeatureState
import auth.storage.DataStorage
import dagger.hilt.EntryPoints
import java.time.Duration
import java.util.Base64
import jp.co.weltalin.android.ymail.nativeapp.cybevio.StartActivity
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LoginUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper.MailMessage
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import jp.co.weltalin.android.ymail.presentation.messagelist.LocalNotificationViewModel
import javax.inject.Provider
import mail.browsing.LocalNotificationUseCase
import jp.co.weltalin.cybevio.core.oauth2.AccessToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowSystem
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import standin.mail.MailStandIn
import standin.push.PushStandIn
import start.Host
import start.StandInRunner
import start.StartApplication

/** The push jobs: subscription after sign-in and by the setting, new-mail pushes, notifications. */
@RunWith(StandInRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = StartApplication::class)
class PushJobsTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Host wraps the application for the whole test: it runs work, moves the clock, delivers
     * pushes and lists notifications.
     */
    private val host = Host(app)

    /** An ID account signed in as the sign-in stand-in leaves it: login key, access and ID tokens. */
    private fun signIn(yid: String): AccountModel {
        DataStorage.getInstance().addLoginYidAccountKey(app, yid)
        // The access token expires one hour from now, counted in epoch seconds.
        DataStorage.getInstance().saveAccessToken(app, yid, AccessToken("at-$yid", System.currentTimeMillis() / 1000 + 3600))
        // Registers the access token under this ID in StandIns, so a request carrying it maps back
        // to the user.
        StandIns.tokens["at-$yid"] = yid
        // The claims carry sub and user_id. The token has three dot-separated segments, with the
        // claims encoded as unpadded base64url.
        val claims = Base64.getUrlEncoder().withoutPadding().encodeToString("{\"sub\":\"$yid\",\"user_id\":\"guid-$yid\"}".toByteArray())
        DataStorage.getInstance().saveIdTokenString(app, yid, "e30.$claims.sig")
        // The account is saved last, after the login key and both tokens are stored.
        return ReturnFlowValueController.saveYahooAccount(yid, true, EntryPoints.get(app, UseCaseProvider::class.java).accountUseCase())!!
    }

    @Test
    fun signInSubscribesAndDisableUnsubscribes() {
        val account = signIn("pushuser")
        // setupAfterLogin queues the subscription, and runWork carries it out. After that, this
        // device's registration id is the only consumer.
        LoginUtils.from(app).setupAfterLogin(app, account, true)
        host.runWork()
        assertEquals(listOf(Host.REGISTRATION_ID), PushStandIn.consumersOf("pushuser"))
        assertEquals(FeatureState.ENABLED, AccountConfigHolder.instance.resolveAccountStoreForApp("pushuser").notificationState)
        // The unsubscription is checked only after the queued work runs again; the account's
        // notification state then reads DISABLED.
        PushSubscriptionManager.disable(app, account)
        host.runWork()
        assertEquals(emptyList<String>(), PushStandIn.consumersOf("pushuser"))
        assertEquals(FeatureState.DISABLED, AccountConfigHolder.instance.resolveAccountStoreForApp("pushuser").notificationState)
    }

    @Test
    fun newMailPushPostsTheNotification() {
        val account = signIn("mailuser")
        LoginUtils.from(app).setupAfterLogin(app, account, true)
        host.runWork()
        MailStandIn.deliver("mailuser", "Hanako <hanako@example.jp>|Lunch on Friday|See you")
        // pushNewMail reports whether the push was delivered. The clock then moves three seconds
        // before notifications are read.
        assertTrue(host.pushNewMail("mailuser"))
        host.moveClock(Duration.ofSeconds(3))
        host.printNotifications()
        val shown = host.notifications.single { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Hanako" }
        assertEquals("Lunch on Friday", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // One mail gets the one-mail actions (the several-mail overview gets すべて削除 / すべて既読にする).
        assertEquals(listOf("削除", "既読にする"), shown.actions.orEmpty().map { it.title.toString() })
    }

    @Test
    fun reminderAlarmShowsTheReminderThatOpensTheMessage() {
        val account = signIn("remuser")
        LoginUtils.from(app).setupAfterLogin(app, account, true)
        // The reminder falls due one hour after the shadow clock's now, so moving 61 minutes
        // carries the clock one minute past it.
        val at = ShadowSystem.currentTimeMillis() + Duration.ofHours(1).toMillis()
        YMailReminderNotificationUtils.registerReminder(app, account, ReminderEntity("ym1", "remuser", "m1", "1", at, "hanako@example.jp", "Call back"))
        host.moveClock(Duration.ofMinutes(61))
        host.printNotifications()
        val shown = host.notifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Call back" }
        shown.contentIntent.send()
        val opened = shadowOf(app as Application).nextStartedActivity
        // Compares the launched activity and the message id as one pair. The id is read from the
        // serialized fcm_message extra.
        assertEquals(StartActivity::class.java.name to "m1", opened.component!!.className to (opened.getSerializableExtra("fcm_message") as MailMessage).messageId)
    }

    @Test
    fun installReferrerWorkerRunsOnFirstStartAndEndsWithoutThePlayStore() {
        host.runWork()
        // The unique installReferrer work ends FAILED here, and no initial theme id is set.
        assertEquals(WorkInfo.State.FAILED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("installReferrer").get().single().state)
        assertEquals(null, AccountConfigHolder.config.initialThemeId)
    }

    @Test
    fun localNoticeFiresWhenTheClockReachesIt() {
        signIn("noticeuser")
        // As the message list's view model loads the settings (cdn.example) and sets one alarm per notice.
        val repository = ReflectionHelpers.getField<Provider<MessageSummaryRepository>>(EntryPoints.get(app, UseCaseProvider::class.java), "messageSummaryRepositoryProvider").get()
        // The view model loads the notice settings and schedules their alarms. The clock then
        // moves a few seconds, then four days, then ten seconds before the unread-mail notice is
        // looked for.
        LocalNotificationViewModel(LocalNotificationUseCase(repository), app).loadLocalNotificationSetting()
        host.moveClock(Duration.ofSeconds(5))
        host.moveClock(Duration.ofDays(4))
        host.moveClock(Duration.ofSeconds(10))
        host.printNotifications()
        assertTrue(host.notifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "未読のメールがあります" })
    }

    @Test
    fun databaseKeyChangeRegeneratesTheDatabase() {
        signIn("keyuser")
        // The cached id identifies the database in use before the key change.
        val before = DatabaseManager.getCachedId(app)
        app.sendBroadcast(Intent("android.security.STORAGE_CHANGED"))
        // Two seconds on the clock let the STORAGE_CHANGED broadcast be handled, which marks the
        // database for regeneration.
        host.moveClock(Duration.ofSeconds(2))
        assertTrue(AccountConfigHolder.config.isRegenerateDatabase())
        // The next start makes the database anew under a new key.
        DatabaseProvider().createAppDatabase(app)
        // Creating the database again, as the next start does, gives a different cached id.
        assertNotEquals(before, DatabaseManager.getCachedId(app))
    }
}
