package start

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import com.google.android.gms.fido.fido2.Fido2ApiClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import jp.co.weltalin.android.ymail.nativeapp.notification.NewMailNotificationService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystem
import standin.push.PushStandIn

/**
 * The host's part that Robolectric lacks for background work: Firebase Cloud Messaging (its token call answers with
 * this install's registration id, ShadowGmsRpc; new-mail pushes to the subscriptions the push stand-in holds), WorkManager's enqueued work run on a
 * connected network, the clock moved with the alarms it makes due, the services that those start, and the notification
 * shade.
 */
class Host(private val app: Context) {
    // The device's wall clock shows the time of day: Robolectric's (Android's alarms, loopers) starts in 1970, while the
    // app's own classes read the JDK's (System.currentTimeMillis, Calendar); their alarms would never come due.
    init { SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli()) }

    private val fcm: NewMailNotificationService by lazy { Robolectric.setupService(NewMailNotificationService::class.java) }

    /**
     * The push server's new-mail push for the newest mail of [user]'s mailbox (PushStandIn), delivered as FCM delivers
     * it when one of the user's subscriptions names this install's token; false when none does.
     */
    fun pushNewMail(user: String): Boolean {
        val (consumers, data) = PushStandIn.newMailPush(user) ?: return false
        if (REGISTRATION_ID !in consumers) return false.also { println("push: $user has no subscription for this device") }
        println("push: new mail for $user: $data")
        fcm.onMessageReceived(RemoteMessage.Builder("$SENDER_ID@fcm.googleapis.com").setData(data).build())
        return true
    }

    /** Runs the started services, then (while online) the enqueued work that is due on a connected network; prints each work's class and state. */
    fun runWork() {
        runStartedServices()
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        if (online) repeat(40) {
            connectivity.networkCallbacks.forEach { it.onAvailable(wifiNetwork); it.onCapabilitiesChanged(wifiNetwork, wifi()) }
            idle(Duration.ofMillis(250))
        }
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(*WorkInfo.State.values())).get().forEach {
            println("work: ${it.tags.first { t -> '.' in t }.substringAfterLast('.')} ${it.state} ${it.outputData.keyValueMap}")
        }
    }

    private var online = true
    @Suppress("DEPRECATION") private val wifiInfo = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
    private val wifiNetwork = app.getSystemService(ConnectivityManager::class.java).activeNetwork!!

    /** The device's Wi-Fi goes off or comes back: the active network, the callbacks and the old broadcast, as Android reports them. */
    fun network(on: Boolean) {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(if (on) wifiInfo else null)
        connectivity.setNetworkCapabilities(wifiNetwork, wifi())
        connectivity.networkCallbacks.forEach { if (on) { it.onAvailable(wifiNetwork); it.onCapabilitiesChanged(wifiNetwork, wifi()) } else it.onLost(wifiNetwork) }
        online = on
        @Suppress("DEPRECATION") app.sendBroadcast(android.content.Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(Duration.ofSeconds(1))
    }

    /** Sends a system broadcast as Android does (to the manifest's receivers and the registered ones), and runs the services they start. */
    fun broadcast(intent: android.content.Intent) {
        app.sendBroadcast(intent)
        idle(Duration.ofSeconds(2))
        runStartedServices()
    }

    /** Moves the clock by [by], firing the alarms that come due on the way (wall-clock ones by the app's clock). */
    fun moveClock(by: Duration) {
        idle(by)
        // WorkManager reads the JDK's clock, which stays: its unfinished work goes back by as much, as if enqueued earlier.
        kotlin.concurrent.thread {
            WorkManagerImpl.getInstance(app).run {
                workDatabase.workSpecDao().let { dao -> dao.getAllUnfinishedWork().forEach { dao.setLastEnqueueTime(it, dao.getWorkSpec(it)!!.lastEnqueueTime - by.toMillis()) } }
                rescheduleEligibleWork()
            }
        }.join()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.scheduledAlarms.filter { it.triggerAtMs <= if (it.type <= AlarmManager.RTC) ShadowSystem.currentTimeMillis() else SystemClock.elapsedRealtime() }
            .forEach { println("alarm: ${shadowOf(it.operation).savedIntent.action}"); alarms.fireAlarm(it) }
        idle(Duration.ofSeconds(5))
        runStartedServices()
    }

    /** Sends a pending intent as the shade does on a tap, and runs the services it starts. */
    fun send(intent: android.app.PendingIntent) {
        intent.send()
        idle(Duration.ofSeconds(2))
        runStartedServices()
    }

    /** Runs the services that the app started, as Android would (each one created, started, then left to stop). */
    fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app as android.app.Application).nextStartedService ?: return
            // An implicit intent goes to the app's service that takes it, as Android resolves it.
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name ?: continue
            println("service: $name ${intent.action}")
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().startCommand(0, 1)
            idle(Duration.ofSeconds(2))
        }
    }

    /** The notifications the shade holds, the ongoing ones (the quick tool) after the others. */
    val notifications: List<Notification> get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .sortedBy { it.flags and Notification.FLAG_ONGOING_EVENT }

    /** Prints what the notification shade holds: each notification's title, text and actions. */
    fun printNotifications() {
        println("== notifications: ${notifications.size}")
        notifications.forEachIndexed { i, n ->
            val texts = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT, Notification.EXTRA_SUB_TEXT)
                .mapNotNull { n.extras.getCharSequence(it)?.toString() }.plus(viewTexts(n)).distinct()
            println("  ${i + 1}. ${texts.joinToString(" | ")}${n.actions.orEmpty().joinToString("") { " [${it.title}]" }}")
        }
    }

    /** The texts of a notification's own view (a custom content view has no title or text), as the shade draws it. */
    fun viewTexts(n: Notification): List<String> = n.contentView?.apply(app, FrameLayout(app))?.let { texts(it) }.orEmpty()

    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })

    /** Lets the main looper run for [by] of clock time, giving background threads real time to post back. */
    private fun idle(by: Duration) {
        var left = by
        while (!left.isNegative && !left.isZero) {
            val step = if (left > Duration.ofSeconds(1)) Duration.ofSeconds(1).coerceAtLeast(left.dividedBy(20)) else left
            shadowOf(Looper.getMainLooper()).idleFor(step)
            settled()
            left -= step
        }
    }

    companion object {
        /**
         * Waits (at most [limit]) until the app has settled: what is due on the main looper has run, no stand-in
         * request is being answered, and no other thread is at work (each one waits for work, or in I/O for an
         * answer), for three checks running. The clock stays: on a loaded machine the app's work takes longer, not more steps.
         */
        fun settled(limit: Duration = Duration.ofSeconds(3)) {
            val end = System.nanoTime() + limit.toNanos()
            var quiet = 0
            while (quiet < 3 && System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
                quiet = if (!busy() && shadowOf(Looper.getMainLooper()).isIdle) quiet + 1 else 0
            }
        }

        /** A stand-in request under way, or a thread at work: running, not waiting for work nor in the JDK's native I/O. */
        private fun busy(): Boolean = standin.StandIns.inFlight.get() > 0 || java.lang.management.ManagementFactory.getThreadMXBean().dumpAllThreads(false, false, 1).any { t ->
            t.threadId != Thread.currentThread().id && t.threadState == Thread.State.RUNNABLE &&
                t.stackTrace.firstOrNull()?.let { f -> !f.isNativeMethod || f.className.substringBefore('.') !in setOf("java", "sun", "jdk") } == true
        }

        /** A Wi-Fi network with validated internet, as Android reports a phone's. */
        fun wifi(): NetworkCapabilities = ShadowNetworkCapabilities.newInstance().also { c ->
            shadowOf(c).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(c).addCapability(it) }
        }

        /** The sender id of the app's Firebase project (values/google_services.xml). */
        const val SENDER_ID = "000000000000"

        /** This install's registration token, as FCM gives it. */
        val REGISTRATION_ID = "fcm-" + java.util.UUID.randomUUID()
    }
}

/** FCM's registration call, which goes to Play services on a device: answers with this install's token. */
@Implements(className = "com.google.firebase.messaging.GmsRpc", isInAndroidSdk = false)
class ShadowGmsRpc {
    @Implementation
    protected fun getToken(): Task<String> = Tasks.forResult(Host.REGISTRATION_ID)
}

/**
 * Play services, a device service: installed and up to date on this host. Its FIDO2 service finds no platform
 * authenticator here (no screen lock to verify the user with), as a device without one answers.
 */
@Implements(className = "com.google.android.gms.common.GooglePlayServicesUtilLight", isInAndroidSdk = false)
class ShadowPlayServices {
    companion object {
        @JvmStatic @Implementation
        fun isGooglePlayServicesAvailable(context: Context, minApkVersion: Int): Int = 0
    }
}

@Implements(Fido2ApiClient::class, isInAndroidSdk = false)
class ShadowFido2ApiClient {
    @Implementation
    protected fun isUserVerifyingPlatformAuthenticatorAvailable(): Task<Boolean> = Tasks.forResult(false)
}
