package jp.co.weltalin.android.ymail.nativeapp.register.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import account.AccountModel
import app.account.AccountUseCase
import app.di.UseCaseProvider
import app.entrypoint.EntryPoints
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.PushSubscriptionClient
import jp.co.weltalin.android.ymail.nativeapp.register.worker.api.PushSubscriptionException
import jp.co.weltalin.android.ymail.nativeapp.register.worker.exception.ExecutionException
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.withTimeout

open class NewMailPushSubscriptionWorker constructor(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Entry point.
     *
     * @return result of execution.
     */
    override suspend fun doWork(): Result {
        // runCatching also catches the timeout and any null assertion below, so every error ends
        // in onFailure; this worker never returns Result.retry().
        return runCatching {
            // The token fetch, account lookup, API call and config change must all finish within
            // MAX_EXECUTION_TIME_MS (5000 ms), or the run fails.
            withTimeout(PushSubscriptionWorkerConst.MAX_EXECUTION_TIME_MS) {
                parseData(inputData).let {
                    accountName = it.first
                    isSubscribe = it.second
                }
                val token = PushSubscriptionWorker.getToken()
                // accountModel stays null if this lookup or anything before it throws, so
                // onFailure then logs nothing.
                accountModel = accountUseCase.findByAccountName(accountName!!)
                subscribe(accountModel!!, token, isSubscribe, applicationContext)
                // The local notification config changes only after the API call returned without
                // throwing.
                if (isSubscribe) {
                    ChangeNotificationConfigHandler.enableConfig(accountName!!)
                } else {
                    ChangeNotificationConfigHandler.disableConfig(accountName!!)
                }
            }
        }.fold(
            onSuccess = {
                // send information about subscription success.
                PushSubscriptionWorker.sendSuccessInfo(isSubscribe, runAttemptCount)
                NotificationHelper.cancelPushSubscribeNotification(
                    applicationContext,
                    accountName!!
                )
                Result.success()
            },
            onFailure = {
                onFailure(it)
            }
        )
    }

    /**
     * send information about subscription failed.
     */
    open fun onFailure(throwable: Throwable): Result {
        var exception = ExecutionException.convert(throwable)

        // Failure is logged only once the account has been found, so parse, token and lookup
        // errors go unlogged.
        if (accountModel != null) {
            // send information about failure.
            PushSubscriptionWorker.sendFailureInfo(isSubscribe, exception, runAttemptCount)
        }
        exception = ExecutionException.convert(exception)
        return Result.failure(
            PushSubscriptionWorker.createOutputData(exception)
        )
    }

    /**
     * Parses input data.
     * @param data data with initializing command and value.
     * @return a pair of accountName and subscribe data.
     * @throws ExecutionException.DataInitializationException data is invalid
     */
    fun parseData(data: Data): Pair<String, Boolean> {
        return try {
            // A missing account name throws here and becomes DataInitializationException. A
            // missing sub flag defaults to true, meaning subscribe.
            val accountName = data.getString(PushSubscriptionWorkerConst.InputDataField.ACCOUNT_FIELD)!!
            val sub = data.getBoolean(PushSubscriptionWorkerConst.InputDataField.SUB_FIELD, true)
            Pair(accountName, sub)
        } catch (e: Exception) {
            throw ExecutionException.DataInitializationException()
        }
    }

    /**
     * Calls API for subscribes or unsubscribes.
     * @param accountModel target account data.
     * @param registrationId registration id of the target account.
     * @param sub indicate subscribe or unsubscribe.
     * @param context Context instance.
     * @throws ExecutionException thrown when Subscribe failed.
     */
    suspend fun subscribe(
        accountModel: AccountModel,
        registrationId: String,
        sub: Boolean,
        context: Context
    ) {
        val accessToken = try {
            AccountTokenHelper.from(context).getAccessTokenFor(accountModel)
        } catch (t: Throwable) {
            throw ExecutionException.AccessTokenException()
        }
        val isMigrationReady = (AccountConfigHolder.instance.config.cybevioV2MigrationState >=
                MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED)

        val cybeVioHelper = CybeVioHelper.from(context)
        // The token from getTokenForYid is preferred. The account token is read only when that is
        // null or empty and the migration stage has reached CYBEVIO_V2_MIGRATION_COMPLETED.
        var cybeVioToken = cybeVioHelper.getTokenForYid(accountModel.accountName)
        if (cybeVioToken.isNullOrEmpty() && isMigrationReady) {
            cybeVioToken = cybeVioHelper.getAccountToken(accountModel)
        }

        try {
            PushSubscriptionClient.subscribe(accessToken!!, registrationId, cybeVioToken!!, sub)
        } catch (e: PushSubscriptionException) {
            // The second argument is false only for UnrecoverableException.
            throw if (e is PushSubscriptionException.UnrecoverableException) {
                ExecutionException.APIException(e.errorCode, false)
            } else {
                ExecutionException.APIException(e.errorCode, true)
            }
        }
    }

    /**
     * These fields carry state from doWork to onFailure. isSubscribe stays true if parsing fails.
     */
    private var accountName: String? = null

    var accountModel: AccountModel? = null

    var isSubscribe: Boolean = true

    /**
     * Resolved on first use, inside doWork.
     */
    val accountUseCase: AccountUseCase by lazy {
        val entryPoint = EntryPoints.get(context, UseCaseProvider::class.java)
        entryPoint.accountUseCase()
    }
}
