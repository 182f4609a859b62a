/*
 * Extends the remote notification subscription worker so that recoverable failures are retried up
 * to RETRY_MAX times. Any other failure, or one at the limit, logs an event and returns a failure
 * with the exception's output data.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException

internal class RetryRemoteNotificationSubscriptionWorker(
    context: Context,
    workerParams: WorkerParameters
) : RemoteNotificationSubscriptionWorker(context, workerParams) {

    override fun onFailure(throwable: Throwable): ListenableWorker.Result {
        val exception = ExecutionException.convert(throwable)

        return if (exception.isRecoverable && runAttemptCount < RETRY_MAX) {
            ListenableWorker.Result.retry()
        } else {
            tracker.sendEventLog(
                Screen.RemoteNotification,
                "remote_notification_subscribe",
                if (runAttemptCount >= RETRY_MAX) "failure_retry_max" else "failure_non_retry",
                exception.errorCode,
                null,
                false
            )
            ListenableWorker.Result.failure(PushSubscriptionWorker.createOutputData(exception))
        }
    }

    companion object {
        private const val RETRY_MAX = 50
    }
}
