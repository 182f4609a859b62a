/*
 * Runs a tapped notification action on every pending notification message of one account. It reads
 * the account name and action type from the intent, looks the account up, and cancels that
 * account's notifications. When messages exist, it clears them and builds one queued-action record
 * per message (buildActionItems with resolveFid). startExecuteActionQueue stores those records as
 * queue rows and runs them on a background coroutine. The listener deletes rows once they are
 * reported queued or when the run fails, and a successful run on a JWS_V3 account ends with a
 * folder sync.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import account.AccountModel
import app.mail4.ReturnFlowValueController
import app.mail4.toQueueItems
import android.content.Context
import android.content.Intent
import app.mail.apix.ApiMapper
import app.mail.apix.MailApis
import telrebex.TelreBexUtils
import mail.browsing.AllAccountFoldersUseCase
import mail.browsing.NotificationOperationUseCase
import ymail.folder.FolderFinder2
import app.info.ActionListener
import app.info.InfoStore
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.mail.MailRequestManager
import app.mail.YMailDataManager
import app.appeal.FolderType
import app.account6.MailAccount
import protocol.ProtocolType
import app.folder.ResourceStatus
import servicemodel.NotificationActionServiceModel
import app.mail.settings.ActionType
import app.account.AccountUseCase
import java.util.Locale
import javax.inject.Inject

class YMailNotificationActionService : Hilt_YMailNotificationActionService("javaClass") {

    @Inject
    lateinit var accountUseCase: AccountUseCase

    @Inject
    lateinit var notificationOperationUseCase: NotificationOperationUseCase

    @Inject
    lateinit var allAccountFolderUseCase: AllAccountFoldersUseCase

    @Inject
    lateinit var notificationActionServiceModel: NotificationActionServiceModel

    override fun onHandleIntent(intent: Intent?) {
        // Without an intent or an application context there is nothing to act on, so the call
        // returns with no effect.
        if (intent == null || applicationContext == null) return
        val accountName = intent.getStringExtra("extra_account_name") ?: return
        // A missing type extra is read as 0, and any id that maps to UNDEFINED stops handling
        // before the account is even looked up.
        val actionType = ActionType.fromValue(
            intent.getIntExtra("extra_notification_action_type_id", 0)
        )
        if (actionType == ActionType.UNDEFINED) return
        // runBlocking holds the service's worker thread until the lookup returns; an unknown
        // account name ends handling here.
        val accountModel = runBlocking(Dispatchers.IO) {
            accountUseCase.findByAccountName(accountName)
        } ?: return
        NotificationHelper.cancelAccountNotification(applicationContext, accountUseCase, accountModel)
        val notificationList = YMailDataManager.getNotificationMessages(applicationContext, accountModel, true)
        // Clearing, the dispatch to refreshTelvaTraIfNeed, queueing and the analytics event all
        // happen only when the account has at least one notification message; otherwise only the
        // cancel above takes effect.
        if (!notificationList.isNullOrEmpty()) {
            NotificationHelper.clearAccountNotifications(applicationContext, accountUseCase, accountModel)
            notificationActionServiceModel.refreshTelvaTraIfNeed(applicationContext)
            val actionItems = buildActionItems(applicationContext, notificationList, actionType, accountName, accountModel)
            startExecuteActionQueue(applicationContext, accountModel, actionItems)
            sendActionLog(accountModel, actionType)
        }
    }

    /**
     * Only Long entries of the row id list are passed on; other entries are dropped, and an empty
     * list makes no call at all.
     */
    private fun deleteRows(rowIds: List<*>) {
        if (rowIds.isEmpty()) return
        notificationOperationUseCase.removeActionQueue(rowIds.mapNotNull { it as? Long })
    }

    private fun buildActionItems(
        context: Context,
        notificationList: List<NotificationHelper.MailMessage>,
        actionType: ActionType,
        yid: String,
        accountModel: AccountModel
    ): List<MailAccount> {
        // The protocol is resolved once and reused for every message's message id extraction.
        val protocol = MailApis.getApiModeForAccount(context, accountModel)
        // The trash folder id is looked up only for TRASH actions; for every other action the
        // record's label and alias stay null.
        val trashFid = if (actionType == ActionType.TRASH) {
            FolderFinder2.findFolderId(accountModel, FolderType.TRASH, protocol)
        } else null
        val accountItems = mutableListOf<MailAccount>()
        for (fcmMessage in notificationList) {
            val mid = fcmMessage.messageId
            val fid = resolveFid(context, fcmMessage, accountModel)
            val token = fid?.let { TelreBexUtils.resolveFolderTypeById(it).attribute }
            // alias depends only on trashFid, so every record built in one call carries the same
            // value.
            val alias = trashFid?.let { TelreBexUtils.resolveFolderTypeById(it).attribute }
            // A message yields a record only when its folder resolves and its message id can be
            // extracted for this protocol; any other message is silently skipped.
            val checkedYmumid = if (fid != null) ApiMapper.extractMessageId(mid, protocol) else null
            val accountItem = if (fid != null && checkedYmumid != null) {
                val ymumid = ApiMapper.extractMessageId(mid, protocol)
                MailAccount().apply {
                    // The record's count field carries the action type's id, and offset is fixed
                    // at 0.
                    this.count = actionType.id
                    offset = 0
                    this.mid = mid
                    this.ymumid = ymumid
                    this.fid = fid
                    this.label = trashFid
                    this.token = token
                    this.alias = alias
                    // yid is the account name read from the intent.
                    this.accountName = yid
                }
            } else null
            accountItem?.let { accountItems.add(it) }
        }
        return accountItems
    }

    private fun resolveFid(
        context: Context,
        fcmMessage: NotificationHelper.MailMessage,
        accountModel: AccountModel
    ): String? {
        // The id returned comes from the local folder found by folderName, else by the
        // notification's fid (a system folder's push names it by its encoded name, "Inbox", while
        // the folder table holds its display name), in its cascade form when the account uses CASCADE.
        fcmMessage.fid?.let {
            val folder = YMailDataManager.getFolderByName(
                context, accountModel, fcmMessage.folderName, true, false
            ) ?: YMailDataManager.getFolder(context, it, accountModel)
            if (folder != null) {
                val apiMode = MailApis.getApiModeForAccount(context, accountModel)
                return if (apiMode == ProtocolType.CASCADE) {
                    folder.getFolderId()
                } else {
                    folder.fid
                }
            }
        }
        // Null when the message has no fid or no local folder matches its name or fid.
        return null
    }

    /**
     * Sends the action's enum name in lower case with a locale-independent mapping, so TRASH is
     * logged as "trash".
     */
    private fun sendActionLog(accountModel: AccountModel, actionType: ActionType) {
        Tracker.getInstance(application).sendEventLog(
            Screen.NotificationAction,
            "notification_action",
            actionType.name.lowercase(Locale.ROOT),
            null,
            null,
            true
        )
    }

    private fun startExecuteActionQueue(context: Context, accountModel: AccountModel, actionItems: List<MailAccount>) {
        // Rows are inserted synchronously, so their ids exist before the coroutine starts and can
        // be passed to the executor and later deleted.
        val queueItems = toQueueItems(accountModel.accountId.value, accountModel.authenticationId.value, actionItems)
        val rowIds = notificationOperationUseCase.addActionQueue(queueItems)
        // The coroutine runs in GlobalScope and is not tied to the service, so onHandleIntent
        // returns before the queue is executed.
        GlobalScope.launch {
            // first suspends until an emission's status is no longer LOADING; if the flow
            // completes without such an emission, first throws NoSuchElementException.
            if (accountModel.isMailAddressBased) {
                // フォルダの読み込み完了を待つ
                allAccountFolderUseCase.getAllAccountFolders(listOf(accountModel to null)).first {
                    it.status != ResourceStatus.LOADING
                }
            }
            notificationOperationUseCase.executeActionQueue(
                accountModel,
                // An IMAP account has no mailbox ID; its queue is run with an empty one, as the folder sync runs it.
                MailApis.getMailboxId(context, accountModel) ?: "",
                rowIds,
                object : ActionListener {
                    // Start, success, cancel and failure callbacks do nothing; cleanup happens
                    // only in onActionQueued and onActionFinished.
                    override fun onActionStart(info: ActionListener.ActionType?, actionName: String?, ext: InfoStore?) {}

                    override fun onActionSuccess(info: ActionListener.ActionType?, result: InfoStore?) {}

                    override fun onActionCancelled(info: ActionListener.ActionType?, ext: InfoStore?) {}

                    // Rows that the executor reports as queued are removed from the notification
                    // queue, using the ids it returns under "row_id_list".
                    override fun onActionQueued(info: ActionListener.ActionType?, ext: InfoStore?) {
                        if (ext == null) return
                        deleteRows(ext.getValue("row_id_list") as List<*>)
                    }

                    override fun onActionFinished(info: ActionListener.ActionType?, ext: InfoStore?) {
                        if (ext == null) return
                        // A missing or non-Boolean result leaves the rows and notifications
                        // untouched.
                        val result = ext.getValue("result") as? Boolean ?: return
                        if (!result) {
                            // 失敗したキューを削除して通知する
                            deleteRows(ext.getValue("row_id_list") as List<*>)
                            NotificationHelper.showFailedPushAction(
                                context, InfoStore.getAccountName(ext), accountUseCase
                            )
                            return
                        }
                        // On success, an InfoStore without an account name ends the callback with
                        // no sync.
                        val yid = InfoStore.getAccountName(ext) ?: return
                        // Only JWS_V3 accounts are synced after success, and the account model is
                        // looked up again by the name carried in the InfoStore.
                        if (MailApis.getApiModeForAccount(context, accountModel) == ProtocolType.JWS_V3) {
                            MailRequestManager.getInstance().syncFolder(
                                context, ReturnFlowValueController.getAccountModel(accountUseCase, yid), null
                            )
                        }
                    }

                    override fun onActionFailed(info: ActionListener.ActionType?, error: Throwable?, ext: InfoStore?) {}
                }
            )
        }
    }
}
