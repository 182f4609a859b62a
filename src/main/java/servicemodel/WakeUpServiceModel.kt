/*
 * Runs each wake-up notification task as a fire-and-forget coroutine in GlobalScope on the IO
 * dispatcher, so every public method returns at once and the calls run in no set order. Results go
 * back through the nested callback interfaces, whose methods are invoked on an IO worker thread. A
 * caller usually loads content through loadInformation, then passes the Content it gets to
 * buildNotificationData. The first value of the not-launched-day flow decides whether a
 * notification is built, and it is also sent as the value of the show and delete event logs.
 */
package servicemodel

import android.content.Context
import android.net.Uri
import androidx.core.app.NotificationCompat
import app.content.ContentState
import app.content.toContent
import app.telvatra.TelvaTraNotifier
import app.util.NotificationManagerProvider
import app.wakeup.WakeUpContentNumber
import app.wakeup.usecase.NotLaunchedDayUseCase
import app.wakeup.usecase.WakeUpInformationUseCase
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import mail.browsing.TelvaTraUseCase
import notification.NotificationManagerWrapper

class WakeUpServiceModel(
    private val wakeUpInformationUseCase: WakeUpInformationUseCase,
    private val notLaunchedDayUseCase: NotLaunchedDayUseCase,
    private val telvaTraUseCase: TelvaTraUseCase
) {
    interface OsCheckCallback {
        fun onResult(result: Boolean)
    }

    /**
     * For each load, at most one of these two methods is called, and neither is called if the
     * information flow ends without a value.
     */
    interface LoadCallback {
        fun onLoaded(content: ContentState.Content)
        fun onUnavailable()
    }

    interface NotificationCallback {
        fun onBuilt(builder: NotificationCompat.Builder)
    }

    fun checkUnsupportedOs(callback: OsCheckCallback) {
        GlobalScope.launch (Dispatchers.IO) {
            callback.onResult(wakeUpInformationUseCase.isUnsupportedOs())
        }
    }

    fun countUpNotLaunchedDay() {
        GlobalScope.launch (Dispatchers.IO) {
            notLaunchedDayUseCase.countUp()
        }
    }

    fun loadInformation(callback: LoadCallback) {
        GlobalScope.launch (Dispatchers.IO) {
            // prepare is awaited before the information flow is read, so loading always starts
            // after it has finished.
            wakeUpInformationUseCase.prepare()
            val entry = wakeUpInformationUseCase.loadInformation().firstOrNull() ?: return@launch

            // ErrorState and EmptyState both end in onUnavailable, so the callback cannot tell
            // them apart.
            when(val content = entry.toContent()) {
                is ContentState.Content -> callback.onLoaded(content)
                is ContentState.ErrorState -> callback.onUnavailable()
                is ContentState.EmptyState -> callback.onUnavailable()
            }
        }
    }

    fun refreshTelvaTra(context: Context) {
        GlobalScope.launch (Dispatchers.IO) {
            // Only the first emitted TelvaTra value is taken before the notifier refreshes.
            val data = telvaTraUseCase.getTelvaTraData().first()
            val manager = NotificationManagerProvider.getNotificationManager(context)
            TelvaTraNotifier(context, NotificationManagerWrapper(manager)).refresh(data)
        }
    }

    fun saveContentNumber(contentNumber: WakeUpContentNumber) {
        GlobalScope.launch (Dispatchers.IO) {
            wakeUpInformationUseCase.storeContentNumber(contentNumber)
        }
    }

    fun sendDeleteLog(logName: String) {
        GlobalScope.launch (Dispatchers.IO) {
            // The day count from the flow becomes the value field of the event; sendShowLog
            // differs only in its action string.
            val accountModel = notLaunchedDayUseCase.getDayFlow().first()
            val tracker = Tracker.getInstance(YMailApplication.requireApplication())
            tracker.sendEventLog(
                Screen.WakeUpNotification,
                "wake_up_notification",
                "delete",
                logName,
                accountModel.value,
                false
            )
        }
    }

    fun sendShowLog(logName: String) {
        GlobalScope.launch (Dispatchers.IO) {
            val accountModel = notLaunchedDayUseCase.getDayFlow().first()
            val tracker = Tracker.getInstance(YMailApplication.requireApplication())
            tracker.sendEventLog(
                Screen.WakeUpNotification,
                "wake_up_notification",
                "show",
                logName,
                accountModel.value,
                false
            )
        }
    }

    fun buildNotificationData(context: Context, content: ContentState.Content, callback: NotificationCallback) {
        GlobalScope.launch (Dispatchers.IO) {
            val accountModel = notLaunchedDayUseCase.getDayFlow().first()
            // A day count of 0 stops the build here, so onBuilt is never called.
            if (accountModel.value == 0) return@launch

            // The large icon wins over the normal one. For example, a null large URL and a normal
            // URL give the normal URL, and two nulls skip the download.
            val picassoUrl = content.largeIconUrl?.value ?: content.normalIconUrl?.value
            val picassoFuture = if (!picassoUrl.isNullOrEmpty()) {
                // Picasso's get() loads the bitmap synchronously on this IO thread. Any failure
                // becomes null, so the builder then gets no image instead of the coroutine
                // failing.
                val cacheReady =  runCatching {
                    Picasso.get().load(Uri.parse(picassoUrl)).get()
                }.getOrNull()
                cacheReady
            } else null

            val builder = NotificationHelper.createWakeUpNotificationBuilder(context, content, picassoFuture)
            callback.onBuilt(builder)
        }
    }
}
