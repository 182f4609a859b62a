/*
 * Runs a background job that subscribes a device registration id to a push topic for one account,
 * abandoning the attempt after five seconds. doWork parses the input data, looks up the account,
 * and hands the ids to the subscribe client, whose errors are mapped to APIException. Success is
 * logged through the tracker and returns success. Any thrown error is converted to an
 * ExecutionException, logged, and returned as failure output.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import account.AccountModel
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

/**
 * リモート通知向けの購読用Worker
 */
internal open class RemoteNotificationSubscriptionWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    /**
     * Resolved through EntryPoints on first access and reused for the lifetime of this worker
     * instance.
     */
    val accountUseCase: AccountUseCase by lazy { EntryPoints.get(context, UseCaseProvider::class.java).accountUseCase() }

    /**
     * Fetched again on every access rather than stored.
     */
    val tracker: Tracker get() = Tracker.getInstance(YMailApplication.getInstance())

    override suspend fun doWork(): Result {
        // Declared outside runCatching so the success branch can read the topic id assigned inside
        // the block.
        var topicId: String? = null
        var account: AccountModel? = null

        // runCatching also catches the timeout cancellation from withTimeout, so a slow call ends
        // in onFailure like any other error.
        return runCatching {
            // 購読処理が一定時間以上かかる場合はtimeout処理を行う
            withTimeout(timeMillis = 5000L) {
                parseDataForRemoteNotification(inputData).let { data ->
                    topicId = data.third
                    // If no account matches, the !! on the next line throws, and that error also
                    // reaches onFailure.
                    account = accountUseCase.findByAccountName(data.first)
                    subscribe(account = account!!, registrationId = data.second, userId = RemoteNotificationUserId(data.second), topicId = topicId!!)
                }
            }
        }.fold(
            onSuccess = {
                onSuccess(topicId = topicId!!)
                Result.success()
            },
            onFailure = { onFailure(throwable = it) }
        )
    }

    private suspend fun subscribe(account: AccountModel, registrationId: String, userId: RemoteNotificationUserId, topicId: String) {
        try {
            PushPFOtherAuthSubscribeClient.subscribe(pushDeviceToken = registrationId, userId = userId, topicId = topicId)
        } catch (e: PushSubscriptionException) {
            // Only UnrecoverableException is marked non-recoverable; every other subtype keeps its
            // errorCode and is flagged recoverable.
            throw when (e) {
                is PushSubscriptionException.UnrecoverableException -> {
                    ExecutionException.APIException(errorCode = e.errorCode, isRecoverable = false)
                }
                else -> {
                    ExecutionException.APIException(errorCode = e.errorCode, isRecoverable = true)
                }
            }
        }
    }

    /**
     * Always returns Result.failure, whichever isRecoverable value the exception carries.
     */
    open fun onFailure(throwable: Throwable): Result {
        val exception = ExecutionException.convert(throwable)

        // 失敗ログを送信
        tracker.sendEventLog(
            Screen.RemoteNotification,
            "remote_notification_subscribe",
            "failure_non_retry",
            exception.errorCode,
            null,
            false
        )

        return Result.failure(PushSubscriptionWorker.createOutputData(exception = exception))
    }

    open fun onSuccess(topicId: String) {
        // 成功ログを送信
        tracker.sendEventLog(
            Screen.RemoteNotification,
            "remote_notification_subscribe",
            "success",
            null,
            null,
            false
        )
    }

    /**
     * A missing key makes !! throw, and the original error is replaced by
     * DataInitializationException.
     */
    fun parseDataForRemoteNotification(data: Data): Triple<String, String, String> = try {
        Triple(
            first = data.getString("account_name")!!,
            second = data.getString("registration_id")!!,
            third = data.getString("topic_id")!!
        )
    } catch (e: Exception) {
        throw ExecutionException.DataInitializationException()
    }
}
