/*
 * Builds the WorkManager requests for new-mail push subscription and adds two builder extensions,
 * one setting a linear retry backoff and one requiring a connected network. The JvmName lets Java
 * callers reach these functions through the class ExecutionRegistererKt.
 */
@file:JvmName("ExecutionRegistererKt")

package jp.co.weltalin.android.ymail.nativeapp.register

import account.AccountModel
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.workDataOf
import jp.co.weltalin.android.ymail.nativeapp.register.worker.NewMailPushSubscriptionWorker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RetryNewMailPushSubscriptionWorker
import java.util.concurrent.TimeUnit

/**
 * Base delay for linear backoff, which grows by this amount per attempt: 30 s, then 60 s, then 90
 * s.
 */
const val BACKOFF_MILLIS = 30000L

/**
 * Both request builders put account_name and the boolean "sub" in the input data. This one also
 * waits for a network and runs the retrying worker.
 */
internal fun createRetryableSubscribeRequest(accountModel: AccountModel, enabled: Boolean): OneTimeWorkRequest {
    return OneTimeWorkRequestBuilder<RetryNewMailPushSubscriptionWorker>()
        .setShortestBackoffCriteria()
        .setOnlineConstraint()
        .setInputData(
            workDataOf(
                "account_name" to accountModel.accountName,
                "sub" to enabled
            )
        )
        .build()
}

internal fun createSubscribeRequest(accountModel: AccountModel, enabled: Boolean): OneTimeWorkRequest {
    return OneTimeWorkRequestBuilder<NewMailPushSubscriptionWorker>()
        .setShortestBackoffCriteria()
        .setInputData(
            workDataOf(
                "account_name" to accountModel.accountName,
                "sub" to enabled
            )
        )
        .build()
}

/**
 * Generic over the builder type so it returns B, which keeps the concrete builder (such as
 * OneTimeWorkRequest.Builder) for further chaining.
 */
internal fun <B : WorkRequest.Builder<B, W>, W : WorkRequest> WorkRequest.Builder<B, W>.setOnlineConstraint(): B {
    return setConstraints(
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    )
}

internal fun <B : WorkRequest.Builder<B, W>, W : WorkRequest> WorkRequest.Builder<B, W>.setShortestBackoffCriteria(): B {
    return setBackoffCriteria(BackoffPolicy.LINEAR, BACKOFF_MILLIS, TimeUnit.MILLISECONDS)
}
