/*
 * Runs a background job that unsubscribes a push registration from a topic through
 * PushPFOtherAuthSubscribeClient, with a five-second limit. doWork reads the registration id and
 * topic id from the input data, builds a RemoteNotificationUserId from the registration id, and
 * calls unsubscribe. Any throwable from these steps, including the timeout, goes to onFailure.
 * onSuccess and onFailure are open hooks that log the outcome through tracker, and a subclass
 * overrides onFailure to choose between retry and failure.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.account.AccountUseCase
import app.di.UseCaseProvider
import app.entrypoint.EntryPoints
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.PushPFOtherAuthSubscribeClient
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.PushSubscriptionException
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException
import kotlinx.coroutines.withTimeout

open class RemoteNotificationUnsubscribeWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * Resolved through EntryPoints only on first access, using the context passed to the
     * constructor.
     */
    val accountUseCase: AccountUseCase by lazy {
        EntryPoints.get(context, UseCaseProvider::class.java).accountUseCase()
    }

    override suspend fun doWork(): ListenableWorker.Result {
        // runCatching also catches the timeout's cancellation exception, so an overrun reaches
        // onFailure instead of escaping doWork.
        return kotlin.runCatching {
            // The unsubscription is abandoned when it does not finish within 5 seconds
            withTimeout(5000) {
                val (registrationId, topicId) = parseData(inputData)
                unsubscribe(registrationId, RemoteNotificationUserId(registrationId), topicId)
            }
        }.fold({
            onSuccess()
            ListenableWorker.Result.success()
        }, { throwable ->
            onFailure(throwable)
        })
    }

    private suspend fun unsubscribe(
        registrationId: String,
        userId: RemoteNotificationUserId,
        topicId: String
    ) {
        try {
            PushPFOtherAuthSubscribeClient.unsubscribe(registrationId, userId, topicId)
        } catch (e: PushSubscriptionException) {
            // Only an UnrecoverableException gets false as the second argument, and every other
            // subscription error gets true; exceptions of other types pass through unchanged to
            // doWork.
            throw when (e) {
                is PushSubscriptionException.UnrecoverableException -> {
                    ExecutionException.APIException(e.errorCode, false)
                }
                else -> {
                    ExecutionException.APIException(e.errorCode, true)
                }
            }
        }
    }

    open fun onSuccess() {
        tracker.sendEventLog(
            Screen.RemoteNotification,
            "remote_notification_unsubscribe",
            "success",
            null,
            null,
            false
        )
    }

    /**
     * Here the result is always failure, logged as "failure_non_retry" whatever the cause; the
     * retrying subclass replaces this.
     */
    open fun onFailure(throwable: Throwable): ListenableWorker.Result {
        val exception = ExecutionException.convert(throwable)

        tracker.sendEventLog(
            Screen.RemoteNotification,
            "remote_notification_unsubscribe",
            "failure_non_retry",
            exception.errorCode,
            null,
            false
        )
        return ListenableWorker.Result.failure(PushSubscriptionWorker.createOutputData(exception))
    }

    fun parseData(data: Data): Pair<String, String> {
        return try {
            // A missing key makes !! throw, and the catch below turns that into
            // DataInitializationException.
            val registrationId = data.getString("registration_id")!!
            val topicId = data.getString("topic_id")!!

            registrationId to topicId
        } catch (e: Exception) {
            throw ExecutionException.DataInitializationException()
        }
    }

    /**
     * Looked up again on every access rather than cached.
     */
    val tracker: Tracker
        get() = Tracker.getInstance(YMailApplication.getInstance())
}
