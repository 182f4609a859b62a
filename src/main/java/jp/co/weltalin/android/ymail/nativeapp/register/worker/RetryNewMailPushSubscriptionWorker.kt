/*
 * Extends the new-mail push subscription worker so that a failure with a recoverable error is
 * retried while the run attempt count is below 50. Once retrying stops, it reports the failure.
 * For a subscription, it also shows a failure notification for the account, but only after the
 * cybevio v2 migration is complete.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import app.mail.AccountConfigHolder

class RetryNewMailPushSubscriptionWorker(
    context: Context,
    workerParams: WorkerParameters
) : NewMailPushSubscriptionWorker(context, workerParams) {

    override fun onFailure(throwable: Throwable): ListenableWorker.Result {
        val exception = ExecutionException.convert(throwable)

        // Recoverable errors are retried for up to 50 attempts
        return if (exception.isRecoverable && runAttemptCount < 50) {
            ListenableWorker.Result.retry()
        } else {
            // When accountModel is null nothing is reported or shown, but the failure result below
            // is still returned.
            accountModel?.let { model ->
                PushSubscriptionWorker.sendFailureInfo(isSubscribe, exception, runAttemptCount)
                val isMigrated = AccountConfigHolder.instance.config.cybevioV2MigrationState >= MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED
                if (isSubscribe && isMigrated) {
                    NotificationHelper.showPushSubscribeFailure(applicationContext, model)
                }
            }
            ListenableWorker.Result.failure(PushSubscriptionWorker.createOutputData(exception))
        }
    }
}
