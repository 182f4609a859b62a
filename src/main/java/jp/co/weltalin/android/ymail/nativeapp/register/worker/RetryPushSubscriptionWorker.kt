/*
 * Runs one background attempt to subscribe or unsubscribe an account for push, driven by the
 * worker's input data. doWork parses the account name and direction, gets a token, calls subscribe
 * and then enables or disables the account's notification config, all inside a five-second
 * timeout. The fields keep what was set before a failure so the failure branch can still report on
 * it. Recoverable errors are retried until the attempt count reaches 50; other errors end the work
 * as a failure with output data.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.hilt.android.EntryPointAccessors as EntryPointAccessor
import jp.co.weltalin.android.ymail.nativeapp.notification.b_2 as NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.y_2 as CybeVioMigration
import kotlinx.coroutines.withTimeout
import o9.e_2 as AccountModel
import pj.g_2 as AppSettings
import rh.b6_2 as AccountUseCaseEntryPoint

// A special worker for retrying push subscriptions.
class RetryPushSubscriptionWorker(context: Context, workerParams: WorkerParameters): CoroutineWorker(context, workerParams) {
    private var isSubscribe: Boolean = true
    /**
     * Stays null if the error comes before it is assigned, and then the failure branch sends no
     * failure info and shows no notification.
     */
    private var accountModel: AccountModel? = null
    private var accountName: String? = null

    val accountUseCase by lazy { EntryPointAccessor.fromApplication(context, AccountUseCaseEntryPoint::class.java).a() }

    override suspend fun doWork(): Result {
        return runCatching {
            // A timeout throws inside runCatching, so it goes through the same failure handling as
            // any other error.
            withTimeout(MAX_EXECUTION_TIME_MS) {
                val (_accountName, _isSubscribe) = parseData(inputData)
                accountName = _accountName
                isSubscribe = _isSubscribe
                val token = getToken()
                accountModel = accountUseCase.c(accountName!!)
                subscribe(accountModel!!, token, _isSubscribe, applicationContext)
                if (_isSubscribe) {
                    ChangeNotificationConfigHandler.enableConfig(_accountName)
                } else {
                    ChangeNotificationConfigHandler.disableConfig(_accountName)
                }
            }
        }.fold({
            sendSuccessInfo(isSubscribe, runAttemptCount)
            NotificationHelper.f(applicationContext, accountName!!)
            Result.success()
        }, {
            val e: ExecutionException = convertToExecutionException(it)
            // runAttemptCount starts at 0, so a recoverable error is retried through count 49, and
            // the run with count 50 (the 51st run) fails for good.
            if (!e.isRecoverable() || runAttemptCount >= 50) {
                accountModel?.also {
                    sendFailureInfo(isSubscribe, e, runAttemptCount)
                    // Display a notification only when the account is desired to be subscribed after CybeVio V2 migrated
                    if (AppSettings.a.a().Y0() >= CybeVioMigration.CYBEVIO_V2_MIGRATION_COMPLETED && isSubscribe) {
                        NotificationHelper.d0(applicationContext, it)
                    }
                }
                Result.failure(createOutputData(e))
            } else {
                Result.retry()
            }
        })
    }

    companion object {
        private const val MAX_EXECUTION_TIME_MS = 5000L
    }
}
