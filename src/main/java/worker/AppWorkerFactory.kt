package worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.account.AccountUseCase
import javax.inject.Inject
import javax.inject.Provider
import jp.co.weltalin.android.ymail.nativeapp.notification.ImapNewMailNotificationWorker
import jp.co.weltalin.android.ymail.workmanager.RegenerateDatabaseWorker
import mail.browsing.NotificationUseCase
import mail.browsing.TelvaTraUseCase

/**
 * The WorkManager factory of the application (YMailApplication.getWorkManagerConfiguration).
 * Builds the @HiltWorker workers with the use cases their constructors take from the application
 * component; for any other class it returns null, so WorkManager builds that worker itself through
 * its (Context, WorkerParameters) constructor.
 */
class AppWorkerFactory @Inject constructor(
    private val accountUseCase: Provider<AccountUseCase>,
    private val notificationUseCase: Provider<NotificationUseCase>,
    private val telvaTraUseCase: Provider<TelvaTraUseCase>
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? = when (workerClassName) {
        RegenerateDatabaseWorker::class.java.name ->
            RegenerateDatabaseWorker(appContext, workerParameters, accountUseCase.get())
        ImapNewMailNotificationWorker::class.java.name ->
            ImapNewMailNotificationWorker(
                appContext, workerParameters,
                notificationUseCase.get(), accountUseCase.get(), telvaTraUseCase.get()
            )
        else -> null
    }
}
