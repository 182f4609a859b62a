/*
 * Turns pushed RemoteMessage payloads into mail notifications and reacts to push token refreshes,
 * doing nothing until the stored migration stage reaches CYBEVIO_V2_MIGRATION_COMPLETED. A payload
 * is either a general remote notification passed to serviceModel, or a new-mail message. A
 * new-mail message is built into a MailMessage, checked for required fields and matched to a local
 * yid by hash. It then passes account-state, folder and duplicate checks, and is shown either as a
 * highlight or as a new-mail notification. New-mail notifications are debounced through
 * pendingNotification under lock.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.content.Context
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import javax.inject.Inject
import account.AccountModel
import app.mail.apix.BaseApiRequest
import telrebex.TelreBexUtils
import com.google.firebase.messaging.RemoteMessage
import app.util.DigestUtils
import app.di.UseCaseProvider
import app.mail4.ReturnFlowValueController
import app.mail4.toNotificationSummary
import app.appeal.InboxTabType
import app.appeal.SystemFolder
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper.MailMessage
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.MigrationStage
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import kotlinx.coroutines.runBlocking
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import push.PushSubscriptionManager
import app.rule.RemoteNotificationResult
import servicemodel.FCMServiceModel
import app.setup.FeatureState
import app.request.TaskExecutor
import app.telemetry.NullKey
import app.account.AccountUseCase
import app.mail.util.AdjustTracker
import app.mail.util.CrashReporter
import app.mail.util.SessionCache

class NewMailNotificationService : Hilt_NewMailNotificationService() {
    private val lock = Object()

    @VisibleForTesting
    internal val accountRepository: AccountUseCase by lazy { dagger.hilt.android.EntryPointAccessors.fromApplication(this, UseCaseProvider::class.java).accountUseCase() }

    @VisibleForTesting
    @Inject
    internal lateinit var serviceModel: FCMServiceModel

    /**
     * Window during which a later message replaces the scheduled notification; toLong() turns 1500
     * into 1500L for postDelayed.
     */
    private val notificationDelayMs = 1500 // 1.5 seconds in milliseconds
    /**
     * Only ever read or written inside synchronized(lock) in handleMessage.
     */
    private var pendingNotification: Runnable? = null

    /**
     * Returns the first saved highlight in list order that matches. An entry with no addresses
     * matches on a subject keyword alone, for example keywords ["sale"] with subject "Big sale".
     * An entry with no keywords matches on an exact sender. An entry with both needs the sender
     * and a keyword. An entry with both lists empty never matches.
     */
    private fun findMatchingHighlight(from: String, subject: String, loggedInAccountModel: AccountModel): HighlightNotificationData? {
        val highlights: List<HighlightNotificationData> = YMailHighlightNotificationUtils.loadHighlightNotifications(
            applicationContext,
            loggedInAccountModel.authenticationId.value,
        )
        for (data in highlights) {
            // Check notify condition with empty fromAddress.
            if (data.fromAddressList.isEmpty()) {
                for (value in data.subjectKeywordList) {
                    if (subject.contains(value)) {
                        return data
                    }
                }
            } else if (data.subjectKeywordList.isEmpty()) { // Check notify condition with empty subjectKeyword.
                if (data.fromAddressList.contains(from)) {
                    return data
                }
            } else { // Check notify condition with not empty fromAddress and subjectKeyword.
                if (data.fromAddressList.contains(from)) {
                    for (value in data.subjectKeywordList) {
                        if (subject.contains(value)) {
                            return data
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns the yid whose SHA-1 of yid + messageId equals the payload idHash, and only while
     * that account's notification state is active. The first hash match ends the search even when
     * it is inactive. An empty yid list returns null without recording an error, and no match
     * records one.
     */
    private fun findYidForMessage(context: Context, newMailModel: MailMessage?): String? {
        newMailModel ?: return null
        val configHolder = AccountConfigHolder.instance
        val accountList = CybeVioHelper.from(context).yidList
        if (accountList.isEmpty()) {
            return null
        }
        // Find the yid whose SHA-1 of yid + message id matches the payload's idHash.
        for (yid in accountList) {
            val idHash = DigestUtils.digestString("SHA-1", yid + newMailModel.messageId)
            if (!TextUtils.isEmpty(idHash) && idHash == newMailModel.idHash) {
                val store =
                    configHolder.resolveAccountStoreForApp(yid)
                if (store.notificationState.isActive()) {
                    return yid
                }
                return null
            }
        }
        CrashReporter.recordError(Exception("YID hash not match"))
        return null
    }

    /**
     * Each early return below drops the message silently, with no notification and no tracking.
     */
    private fun handleMessage(remoteMessage: RemoteMessage) {
        if (RemoteNotificationResult.isRemoteNotification(remoteMessage.data)) {
            // General REMOTE NOTIFICATION
            val loggedInAccountModel = ReturnFlowValueController.getSelectedAccountModel(accountRepository) ?: return
            serviceModel.loadRemoteNotification(RemoteNotificationResult(remoteMessage.data), loggedInAccountModel)
            return
        }

        // NEW MAIL NOTIFICATION
        val mailJson: String? = remoteMessage.data["new_mail"]
        var isCondensedFormat = false
        val newMailModel: MailMessage = if (!TextUtils.isEmpty(mailJson)) {
            isCondensedFormat = true
            BaseApiRequest.gson.fromJson(mailJson, MailMessage::class.java)
        } else {
            MailMessage().apply {
                subject = remoteMessage.data["subject"]
                body = remoteMessage.data["body"]
                messageId = remoteMessage.data["mid"]
                from = remoteMessage.data["mail_from"]
                folderName = remoteMessage.data["folder_name"]
                fid = remoteMessage.data["fid"]
                displayName = remoteMessage.data["display_name"]
                idHash = remoteMessage.data["id_hash"]
                isAutoOrganize = remoteMessage.data["auto_organize"] == "true"
                // Blank entries are dropped, so "a,,b" gives ["a", "b"] and a missing key passes
                // null.
                setAssortments(remoteMessage.data["assortments"]?.split(",")?.filter { it.isNotBlank() }?.toTypedArray())
            }
        }
        if (!isValidMailModel(newMailModel)) return
        val yid = findYidForMessage(applicationContext, newMailModel)
        if (yid.isNullOrEmpty()) return
        // Check if the account is exist.
        val accountModel: AccountModel = runBlocking { accountRepository.findByAccountName(yid) } ?: return
        val configHolder = AccountConfigHolder.instance
        val store = configHolder.resolveAccountStoreForApp(yid)
        // The same active check is applied again here after the account lookup, just before the
        // last-notification time is written.
        if (!store.notificationState.isActive()) {
            return
        }
        val timestamp = System.currentTimeMillis()
        store.setLastNotificationTime(timestamp)
        newMailModel.accountName = yid

        // Organize mail into inbox tabs and update newMailModel's fid and folderName
        if (newMailModel.isAutoOrganize && newMailModel.firstAssortment != null) {
            when (InboxTabType.fromAttribute(newMailModel.firstAssortment)) {
                InboxTabType.MAIN -> {
                    val folder = SystemFolder.MAIN
                    newMailModel.fid = folder.folderId
                    newMailModel.folderName = folder.folderName
                }
                InboxTabType.PROMOTION -> {
                    val folder = SystemFolder.PROMOTION
                    newMailModel.fid = folder.folderId
                    newMailModel.folderName = folder.folderName
                }
                else -> {}
            }
        }

        // When the payload's auto-organize flag disagrees with TelreBexUtils.isOrganizationAllowed
        // for the account, the stored get-user-data date is reset to 0.
        if (newMailModel.isAutoOrganize != TelreBexUtils.isOrganizationAllowed(accountModel.accountName)) {
            configHolder.resolveAccountStoreForApp(yid).setGetUserDataDate(0)
        }

        // The remapped fid is checked here, so the folder test sees the inbox tab rather than the
        // payload folder.
        if (isFolderHidden(newMailModel.fid, yid)) return

        // A message already stored for this account, fid and message id is skipped, which stops
        // repeated pushes from notifying twice.
        if (YMailDataManager.existsNotification(applicationContext, accountModel.accountId.value, newMailModel.fid, newMailModel.messageId)) return

        // Only an empty subject can reach here, because isValidMailModel already rejected a null
        // one.
        if (TextUtils.isEmpty(newMailModel.subject)) {
            newMailModel.subject = applicationContext.resources.getString(R.string.mail_list_no_subject)
        }

        // A matched highlight is shown instead of the normal notification and returns before
        // insertNotification, so it is never added to the stored list. Any exception here falls
        // through to the normal path.
        try {
            val from = newMailModel.from
            val subject = newMailModel.subject
            val data = findMatchingHighlight(from, subject, accountModel)
            if (data != null) {
                NotificationHelper.showHighlightNotification(applicationContext, data, newMailModel, accountRepository)
                val dpm = if (isCondensedFormat) NullKey.KEY else "v1"
                Tracker.getInstance(application).sendEventLog(Screen.HighlightNotification, "highlight_notification", "notify", dpm, null, false)
                return
            }
        } catch (e: Exception) {
            // ignore
        }

        // The message is stored first and the full list read back, so notifyList includes this
        // message together with earlier stored ones.
        YMailDataManager.insertNotification(applicationContext, newMailModel.toNotificationSummary(accountModel))
        val notifyList = YMailDataManager.getNotificationMessages(applicationContext, accountModel, false)
        serviceModel.refreshTelvaTraIfNeed(applicationContext)
        if (notifyList.isEmpty()) return

        SessionCache.setNotifications(notifyList, yid)
        // The display name is taken from the first entry of the stored list rather than from the
        // payload.
        newMailModel.displayName = notifyList[0].displayName

        val newMessageCount = notifyList.size
        val mailNotificationType = NotificationHelper.resolveNotificationType(
            notifyList,
            newMessageCount,
            newMailModel.folderName,
            yid,
        )

        // The previous runnable is handed to TaskExecutor.cancel before a new one is posted. If
        // two messages arrive 500 ms apart, only the second is scheduled, to run 1500 ms after it
        // arrived.
        synchronized(lock) {
            pendingNotification?.let {
                TaskExecutor.cancel(it)
            }
            pendingNotification = Runnable {
                NotificationHelper.showNewMailNotification(
                    applicationContext,
                    newMessageCount,
                    newMailModel,
                    mailNotificationType,
                    notifyList,
                    accountRepository,
                    isCondensedFormat,
                )
            }
            TaskExecutor.postDelayed(pendingNotification!!, notificationDelayMs.toLong())
        }
    }

    /**
     * A missing body, folder name or assortments does not fail validation; the six checked fields
     * are all later dereferenced or compared.
     */
    private fun isValidMailModel(newMailModel: MailMessage): Boolean {
        if (newMailModel.from == null ||
            newMailModel.displayName == null ||
            newMailModel.subject == null ||
            newMailModel.idHash == null ||
            newMailModel.messageId == null ||
            newMailModel.fid == null
        ) {
            return false
        }
        return true
    }

    /**
     * True when any non-empty configured id equals the given value, or when the configured entry
     * is the inbox folder name and the given value is the inbox encoded fid. A null configured
     * list means nothing is hidden.
     */
    private fun isFolderHidden(folderName: String, yid: String): Boolean {
        val store = AccountConfigHolder.instance.resolveAccountStoreForApp(yid)
        val nnfFolders = store.notNotificationFolderIds ?: return false
        for (nnf in nnfFolders) {
            if (TextUtils.isEmpty(nnf)) continue
            if (nnf == folderName || SystemFolder.INBOX.folderName == nnf && SystemFolder.INBOX.encodedFid == folderName) {
                return true
            }
        }
        return false
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Check the migration status
        val dataDiscoveryStatus =
            AccountConfigHolder.instance.config.cybevioV2MigrationState
        // Don't proceed if migration is not completed
        if (dataDiscoveryStatus < MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED) return

        // Any failure is wrapped in IllegalStateException and recorded, so it is not rethrown to
        // the caller.
        runCatching {
            handleMessage(remoteMessage)
        }.onFailure {
            CrashReporter.recordError(IllegalStateException(it))
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val context = applicationContext
        AdjustTracker.setPushToken(token, context)
        // Only the token length is logged, for example "152" for a 152-character token, never the
        // token itself.
        val tokenLen = token.length.toString()
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            Screen.MailNotification,
            "registration_id_received_from_on_new_token",
            "received",
            tokenLen,
            null,
            false,
        )

        val configHolder = AccountConfigHolder.instance
        val dataDiscoveryStatus =
            AccountConfigHolder.instance.config.cybevioV2MigrationState
        val canOperate = dataDiscoveryStatus >= MigrationStage.CYBEVIO_V2_MIGRATION_COMPLETED
        // After migration, each account whose notification state is not DISABLED gets a subscribe
        // retry. Before it, only a flag is set, recording that the token changed during migration.
        if (canOperate) {
            serviceModel.subscribeRemoteNotification()

            val accountList =
                accountRepository.getSortedListOfAssociatedAccounts().filter {
                    val store =
                        AccountConfigHolder.instance.resolveAccountStoreForApp(it.accountName)
                    store.notificationState != FeatureState.DISABLED
                }
            for (accountModel in accountList) {
                PushSubscriptionManager.retrySubscribe(
                    applicationContext,
                    accountModel,
                )
            }
        } else {
            configHolder.config.setRegistrationIdReplacedDuringCybevioV2Migration(true)
        }
    }
}
