/*
 * Checks one account for new IMAP mail in the background and posts a new-mail notification when
 * there is some. The account id comes from the input data and must resolve to a stored account, an
 * associated account, a valid secret and an active notification setting; otherwise the work fails
 * without retry. Fetched folders and messages go into SessionCache for the account name before the
 * notification step, which is skipped when the exclusion list covers the folder. Errors, a fetch
 * with no finished result and missing data are retried on the first two attempts and fail after
 * that.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import account.AccountId
import app.account.AccountUseCase
import app.appeal.SystemFolder
import app.folder.ResourceStatus
import app.mail.AccountConfigHolder
import app.mail.util.SessionCache
import app.mail4.toFolderEntity
import app.mail4.toNotificationMessage
import app.telvatra.TelvaTraNotifier
import app.util.NotificationManagerProvider
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import mail.browsing.NotificationUseCase
import mail.browsing.TelvaTraUseCase
import notification.NotificationManagerWrapper
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

@HiltWorker
class ImapNewMailNotificationWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
    private val notificationUseCase: NotificationUseCase,
    private val accountUseCase: AccountUseCase,
    private val telvaTraUseCase: TelvaTraUseCase
) : CoroutineWorker(context, workerParameters) {

    /**
     * Returns true when the account's exclusion list has this folder name or the inbox name, so
     * one inbox entry is a match for any folder; a null list gives false and empty entries are
     * dropped, e.g. ["Work"] with "Work" gives true.
     */
    private fun hasFolderOrInbox(folderName: String, yid: String): Boolean {
        val list = AccountConfigHolder.resolveAccountStoreForApp(yid).notNotificationFolderIds
            ?.filter { it.isNotEmpty() }
            ?: return false
        return list.any { it == folderName || it == SystemFolder.INBOX.folderName }
    }

    override suspend fun doWork(): Result {
        // -1 marks a missing account id key.
        val accountId = inputData.getLong("KEY_ACCOUNT_ID", -1L)
        if (accountId == -1L) {
            return Result.failure()
        }
        val accountModel = accountUseCase.findById(AccountId(accountId))
        if (accountModel == null) {
            // The account no longer exists, so its scheduled work is cancelled as well as this
            // run.
            ImapNewMailNotificationWorkManager.cancel(AccountId(accountId), applicationContext)
            return Result.failure()
        }
        val account = accountUseCase.observeAssociatedAccounts(accountModel).firstOrNull() ?: return Result.failure()
        if (!AccountTokenHelper.getInstance(applicationContext).isSecretValid(account)
            || !AccountConfigHolder.resolveAccountStoreForApp(accountModel.accountName).notificationState.isActive
        ) {
            return Result.failure()
        }
        // Waits for the first emission that has finished loading
        val resource = notificationUseCase.fetchNewMailNotifications(accountModel, 99)
            .firstOrNull { it.status != ResourceStatus.LOADING }
        val status = resource?.status
        val data = resource?.data
        val exception = resource?.errorItem

        if (status == ResourceStatus.ERROR) {
            val cause: Throwable? = exception?.throwable
            // Only timeouts are logged; other errors also fall through to the retry branch.
            if (cause is SocketTimeoutException || cause is TimeoutException) {
                Tracker.getInstance(YMailApplication.getInstance())
                    .sendEventLog(Screen.ImapError, "imap_fetch_new_mail", "timeout", null, null, false)
            }
        }
        if (status == ResourceStatus.SUCCESS && data != null) {
            // Both the list and the flag must hold; otherwise nothing is cached or shown, yet the
            // run still succeeds.
            if (data.notifications.isNotEmpty() && data.hasNewMessage) {
                SessionCache.setFolders(data.folders.map { it.toFolderEntity() }, accountModel.accountName)

                val list: List<NotificationHelper.MailMessage> = data.notifications.map {
                    it.toNotificationMessage(applicationContext.resources.getString(R.string.message_no_subject))
                }
                SessionCache.setNotifications(list, accountModel.accountName)
                // The list is known to be non-empty here, so first() cannot throw; its entry
                // supplies the folder for the exclusion check.
                val newestMessage = list.first()
                val yid = accountModel.accountName
                if (!hasFolderOrInbox(newestMessage.folderName, yid)) {
                    val notificationType = NotificationHelper.resolveNotificationType(list, list.size, newestMessage.folderName, yid)
                    val pair = telvaTraUseCase.getTelvaTraData().first()
                    val notificationManager = NotificationManagerWrapper(NotificationManagerProvider.getNotificationManager(applicationContext))
                    // TelvaTra data is refreshed before the new-mail notification is posted.
                    TelvaTraNotifier(applicationContext, notificationManager).refresh(pair)
                    NotificationHelper.showNewMailNotification(
                        applicationContext,
                        list.size,
                        newestMessage,
                        notificationType,
                        list,
                        accountUseCase,
                        false
                    )
                }
            }
            return Result.success()
        }
        // For example, attempt counts 0 and 1 retry and count 2 fails, so a run is tried at most
        // three times.
        return when (runAttemptCount) {
            in 0 until 2 -> Result.retry()
            else -> Result.failure()
        }
    }
}
