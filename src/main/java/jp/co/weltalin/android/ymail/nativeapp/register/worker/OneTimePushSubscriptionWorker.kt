/*
 * Sends one push subscribe or unsubscribe request per run. It reads the account name and direction
 * from input data, fetches a token, looks up the account model and subscribes, then switches the
 * matching notification config. Any error becomes a failure result with an error code. Otherwise
 * success info is sent and the notification settings are updated.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import di.AccountUseCaseEntryPoint
import entrypoint.EntryPointProvider
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationSettings
import kotlinx.coroutines.withTimeout
import model.AccountModel
import usecase.AccountUseCase

/**
 * プッシュ通知の登録・解除通知を送信するワーカー。
 * @param context [android.content.Context]
 * @param workerParams [androidx.work.WorkerParameters]
 */
class OneTimePushSubscriptionWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    val accountUseCase: AccountUseCase by lazy {
        EntryPointProvider.get(context, AccountUseCaseEntryPoint::class.java).accountUseCase()
    }

    /**
     * Set from input before any other step, and read again on failure to report which direction
     * failed.
     */
    private var isSubscribe: Boolean = true
    private var accountName: String? = null
    private var accountModel: AccountModel? = null

    override suspend fun doWork(): Result {
        return runCatching {
            // A timeout throws inside runCatching, so it ends as a failure result like any other
            // error.
            withTimeout(MAX_EXECUTION_TIME_MS) {
                // dataの検証、取り出し
                val data = parseData(inputData)
                accountName = data.first
                isSubscribe = data.second

                val registrationId = getToken()

                accountModel = accountUseCase.getAccountModel(accountName!!)
                subscribe(accountModel!!, registrationId, isSubscribe, applicationContext)

                if (isSubscribe) {
                    ChangeNotificationConfigHandler.enableConfig(data.first)
                } else {
                    ChangeNotificationConfigHandler.disableConfig(data.first)
                }
            }
        }.also {
            // Reached only on failure. Returning here means the success block below never runs.
            it.exceptionOrNull()?.let { exception ->
                val e = convertToExecutionException(exception)
                // アカウントモデルを取得できた場合のみ失敗情報を送信
                if (accountModel != null) {
                    // Errors from parsing, the token fetch or the account lookup itself leave
                    // accountModel null, so they skip this report.
                    sendFailureInfo(isSubscribe, e, runAttemptCount)
                }
                return Result.failure(createOutputData(convertToExecutionException(e)))
            }
        }.also {
            sendSuccessInfo(isSubscribe, runAttemptCount)

            // Non-null here, since a null name would already have thrown at the account lookup.
            NotificationSettings.update(applicationContext, accountName!!)
            return Result.success()
        }
    }

    companion object {
        private const val MAX_EXECUTION_TIME_MS = 5000L
    }
}
