/*
 * Provides the steps a push subscription worker needs around its API call. getToken suspends until
 * the cloud messaging token task completes and turns any failure into a RegistrationIdException.
 * sendSuccessInfo and sendFailureInfo both go through one event logger, with either "success" or
 * the exception's errorCode as the result. createOutputData packs that same errorCode into the
 * worker's output Data. No state is kept between calls.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import androidx.work.Data
import com.google.firebase.messaging.FirebaseMessaging
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Helpers shared by the push subscription workers: token retrieval, result logging and output data.
 */
object PushSubscriptionWorker {

    /**
     * Get new token.
     *
     * @return token string.
     * @throws ExecutionException.RegistrationIdException cloud messaging token data is invalid
     */
    suspend fun getToken(): String = suspendCancellableCoroutine { continuation ->
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // A null result is treated as invalid token data.
                task.result?.let {
                    continuation.resume(it)
                } ?: continuation.resumeWithException(ExecutionException.RegistrationIdException())
            } else {
                // A failed task ends in the same RegistrationIdException as a null result, so
                // callers cannot tell the two cases apart.
                continuation.resumeWithException(ExecutionException.RegistrationIdException())
            }
        }
    }

    fun sendSuccessInfo(isSubscribe: Boolean, runAttemptCount: Int) {
        sendResultInfo(isSubscribe, "success", runAttemptCount)
    }

    fun sendFailureInfo(
        isSubscribe: Boolean,
        exception: ExecutionException,
        runAttemptCount: Int
    ) {
        sendResultInfo(isSubscribe, exception.errorCode, runAttemptCount)
    }

    private fun sendResultInfo(
        isSubscribe: Boolean,
        resultCode: String,
        runAttemptCount: Int
    ) {
        try {
            val eventName: String = if (isSubscribe) "subscribe" else "unsubscribe"
            // A non-positive attempt count is logged as null. For example, runAttemptCount 0 sends
            // null and 2 sends 2.
            val run =
                if (runAttemptCount <= 0) null else runAttemptCount
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                Screen.SubscribePushNotification, "push_subscribe_result", eventName,
                resultCode, run, false
            )
        } catch (ignore: Exception) {
            // Logging failures are ignored.
        }
    }

    /**
     * The error code is stored under ERROR_CODE_FIELD, and this Data is what onFailure returns
     * inside Result.failure.
     */
    fun createOutputData(exception: ExecutionException): Data {
        return Data.Builder()
            .putString(PushSubscriptionWorkerConst.OutputDataField.ERROR_CODE_FIELD, exception.errorCode)
            .build()
    }
}
