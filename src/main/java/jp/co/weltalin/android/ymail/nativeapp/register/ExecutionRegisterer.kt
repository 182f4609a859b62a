/*
 * Schedules WorkManager jobs that turn new-mail push on or off for an account and subscribe or
 * unsubscribe remote-notification topics, and exposes each job's outcome as a LiveData of
 * ExecutionState. Every public method follows the same steps: build a one-time request, enqueue it
 * as unique work with REPLACE, look up its WorkInfo by the request id, and convert that through
 * mapToResult. The three push methods share one unique name per account, so a newer call replaces
 * an unfinished older one. The two remote-notification methods share a single fixed name across
 * all accounts and topics.
 */
package jp.co.weltalin.android.ymail.nativeapp.register

import android.content.Context
import account.AccountModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.util.DigestUtils
import jp.co.weltalin.android.ymail.nativeapp.register.worker.PushSubscriptionWorker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RemoteNotificationSubscriptionWorker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RemoteNotificationUnsubscribeWorker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RetryRemoteNotificationSubscriptionWorker
import jp.co.weltalin.android.ymail.nativeapp.register.worker.RetryRemoteNotificationUnsubscribeWorker

object ExecutionRegisterer {
    /**
     * Outcome reported to observers; a value appears only once the work has succeeded or failed.
     */
    sealed class ExecutionState {
        object Succeeded : ExecutionState()
        /**
         * errorCode is read from the worker's output data under the key "error_code".
         */
        data class Failed(val errorCode: String) : ExecutionState()
    }

    @JvmStatic
    fun pushSubscribe(
        context: Context,
        accountModel: AccountModel
    ): LiveData<ExecutionState> {
        val workManager = WorkManager.getInstance(context)

        // Passing true sets "sub" in the input data, asking the worker to enable push; this
        // request has no network constraint, unlike the retryable one.
        val request = createSubscribeRequest(accountModel, true)
        // REPLACE cancels any pending or running work with the same name, so a quick subscribe
        // followed by an unsubscribe leaves only the latest request to run.
        workManager.enqueueUniqueWork(
            getUniqueRequestName(accountModel, "subscribe"),
            ExistingWorkPolicy.REPLACE,
            request
        ).result

        return workManager.getWorkInfoByIdLiveData(request.id).mapToResult()
    }

    @JvmStatic
    fun pushUnsubscribe(
        context: Context,
        accountModel: AccountModel
    ): LiveData<ExecutionState> {
        val workManager = WorkManager.getInstance(context)

        // This uses the same worker and unique name as pushSubscribe and differs only in "sub"
        // being false, so the two calls replace each other.
        val request = createSubscribeRequest(accountModel, false)
        workManager.enqueueUniqueWork(
            getUniqueRequestName(accountModel, "subscribe"),
            ExistingWorkPolicy.REPLACE,
            request
        ).result

        return workManager.getWorkInfoByIdLiveData(request.id).mapToResult()
    }

    @JvmStatic
    fun retryPushSubscribe(
        context: Context,
        accountModel: AccountModel
    ): LiveData<ExecutionState> {
        val workManager = WorkManager.getInstance(context)

        // Uses the retrying worker class and waits for a connected network before it runs.
        val request = createRetryableSubscribeRequest(accountModel, true)
        workManager.enqueueUniqueWork(
            getUniqueRequestName(accountModel, "subscribe"),
            ExistingWorkPolicy.REPLACE,
            request
        ).result

        return workManager.getWorkInfoByIdLiveData(request.id).mapToResult()
    }

    /**
     * Turns WorkInfo updates into ExecutionState values. Only SUCCEEDED and FAILED set a value, so
     * observers see nothing while the work is enqueued, blocked, running or cancelled.
     */
    private fun LiveData<WorkInfo?>.mapToResult(): LiveData<ExecutionState> =
        MediatorLiveData<ExecutionState>().also { result ->
            result.addSource(this) { workInfo ->
                when (workInfo?.state) {
                    // A null WorkInfo stops observing the source, and the result keeps whatever
                    // value it already had.
                    null -> result.removeSource(this@mapToResult)
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.BLOCKED,
                    WorkInfo.State.CANCELLED -> {
                        /* no op */
                    }
                    WorkInfo.State.SUCCEEDED -> result.value =
                        ExecutionState.Succeeded
                    // A failing worker must put "error_code" in its output data, or the !! throws
                    // inside the observer.
                    WorkInfo.State.FAILED -> result.value = ExecutionState.Failed(
                        workInfo.outputData.getString(
                            "error_code"
                        )!!
                    )
                }
            }
        }

    private fun getUniqueRequestName(
        accountModel: AccountModel,
        tag: String
    ): String {
        // Account name and tag are joined before hashing, so each account gets its own unique-work
        // name. For example, account "user1" with tag "subscribe" hashes the string
        // "user1subscribe".
        return DigestUtils.digestString("SHA-1", accountModel.accountName + tag)
    }

    suspend fun remoteNotificationSubscribe(
        context: Context,
        account: AccountModel,
        topicId: String,
        isOneTime: Boolean
    ): LiveData<ExecutionState> {
        // The token is fetched before the request is built, so its value at call time is fixed
        // into the input data.
        val token = PushSubscriptionWorker.getToken()

        // isOneTime true picks the non-retrying worker and false picks the retrying one. Both get
        // the same backoff and network constraint.
        val workRequestBuilder = if (isOneTime) {
            OneTimeWorkRequestBuilder<RemoteNotificationSubscriptionWorker>()
        } else {
            OneTimeWorkRequestBuilder<RetryRemoteNotificationSubscriptionWorker>()
        }
        val request = workRequestBuilder
            .setShortestBackoffCriteria()
            .setOnlineConstraint()
            .setInputData(
                workDataOf(
                    "account_name" to account.accountName,
                    "registration_id" to token,
                    "topic_id" to topicId
                )
            )
            .build()

        val workManager = WorkManager.getInstance(context)
        // This fixed name is shared with remoteNotificationUnsubscribe and with every account, so
        // any new subscribe or unsubscribe replaces an unfinished one.
        workManager.enqueueUniqueWork(
            "remote_notification",
            ExistingWorkPolicy.REPLACE,
            request
        ).result

        return workManager.getWorkInfoByIdLiveData(request.id).mapToResult()
    }

    @JvmStatic
    suspend fun remoteNotificationUnsubscribe(
        context: Context,
        topicId: String,
        isOneTime: Boolean
    ): LiveData<ExecutionState> {
        val token = PushSubscriptionWorker.getToken()
        val workRequestBuilder = if (isOneTime) {
            OneTimeWorkRequestBuilder<RemoteNotificationUnsubscribeWorker>()
        } else {
            OneTimeWorkRequestBuilder<RetryRemoteNotificationUnsubscribeWorker>()
        }
        // Unlike the subscribe method, no account name is passed; the worker receives only the
        // token and the topic.
        val request = workRequestBuilder
            .setShortestBackoffCriteria()
            .setOnlineConstraint()
            .setInputData(
                workDataOf(
                    "registration_id" to token,
                    "topic_id" to topicId
                )
            )
            .build()
        val workManager = WorkManager.getInstance(context)
        workManager.enqueueUniqueWork(
            "remote_notification",
            ExistingWorkPolicy.REPLACE,
            request
        ).result
        val liveData = workManager.getWorkInfoByIdLiveData(request.id)
        return liveData.mapToResult()
    }
}
