/*
 * Schedules or cancels a periodic background job for each account, depending on that account's
 * notification setting. The work runs ImapNewMailNotificationWorker and receives the account id as
 * input. Each account gets a unique work name built from its id, so enqueue and cancel for the
 * same account always act on the same job.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import account.AccountId
import account.AccountModel
import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.mail.AccountConfigHolder
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.account.AccountUseCase
import java.util.concurrent.TimeUnit

object ImapNewMailNotificationWorkManager {
    fun enqueueOrCancelWorkAllImapAccounts(accountUseCase: AccountUseCase, context: Context): Job {
        return GlobalScope.launch {
            // first() takes only the current account list, so accounts added or changed later are
            // not handled until this is called again.
            accountUseCase.getAccountListFlow().first().forEach {
                enqueueOrCancel(it, context)
            }
        }
    }

    fun enqueueOrCancel(accountModel: AccountModel, context: Context) {
        val accountSettings = AccountConfigHolder.resolveAccountStore(context, accountModel.accountName)
        if (accountSettings.notificationState.isActive) {
            // The interval is 900 seconds, which is 15 minutes.
            enqueue(accountModel.accountId, 900L, context)
        } else {
            cancel(accountModel.accountId, context)
        }
    }

    fun enqueue(accountId: AccountId, interval: Long, context: Context) {
        val inputData = Data.Builder().apply {
            putLong("KEY_ACCOUNT_ID", accountId.value)
        }.build()
        // The flex is 5 * 60 * 1000 = 300000 ms, or 5 minutes, so each run may fall within the
        // last 5 minutes of every 15-minute period.
        val builder = PeriodicWorkRequestBuilder<ImapNewMailNotificationWorker>(interval, TimeUnit.SECONDS, 5 * 60 * 1000L, TimeUnit.MILLISECONDS)
        val request = builder.setInputData(inputData)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(TAG)
            .build()
        // REPLACE means that enqueueing again for the same account drops the existing schedule and
        // starts a new one.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(buildTag(accountId), ExistingPeriodicWorkPolicy.REPLACE, request)
    }

    fun cancel(accountId: AccountId, context: Context) {
        WorkManager.getInstance(context)
            .cancelUniqueWork(buildTag(accountId))
    }

    /**
     * For example, account id 42 gives "TAG_IMAP_NEW_MAIL_NOTIFICATION:42", the unique work name
     * shared by enqueue and cancel.
     */
    private fun buildTag(accountId: AccountId) = "${TAG}:${accountId.value}"

    private const val TAG = "TAG_IMAP_NEW_MAIL_NOTIFICATION"
}
