/*
 * Shows the mails that have reminders set. The rows come either from locally stored reminder
 * entities or, when reminder sync is enabled for the account, from a server search whose results
 * arrive through onCancel. initialMessageList holds the order of the last full load, and
 * reminderDeleteFlagMap marks which of those entries have been removed. reloadMessages rebuilds
 * the adapter from these two, swapping in freshly loaded copies by ymumid. Action callbacks update
 * the flags, reload or remove rows, then switch between the no-content state and the normal list.
 * The fragment registers with MailRequestManager in onViewReady and unregisters in onDestroyView.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import messageaction.MessageAction
import app.mail.action.ForwardAction

import app.ui.MailListAdapter
import app.ui.ReminderListAdapter

import app.mail.apix.ApiMapper

import app.settings.StatefulListFragment.ViewState

import app.account6.AccountCounter

import app.adlog.ReminderItem

import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailMessageDetailActivity
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity

import sync.listener.ActionListener

import logging.LogTagHelper

import app.mail.AccountConfigHolder
import app.mail.MailRequestManager
import manager.ReminderDataSource

import app.account5.AccountInfo

import app.account6.AccountRecord
import app.account6.FolderModel

import app.request.RequestParams
import app.request.TaskExecutor

import app.mail.settings.ActionType
import app.mail.header.RecipientType

import app.mail.util.CrashReporter
import app.mail.util.SessionCache
import app.mail.YMailDataManager
import app.mail.util.SnackbarHelper

class ReminderListFragment : BaseMessageListFragment(), AdapterView.OnItemClickListener {
    /**
     * Snapshot of the adapter items taken after each full load. reloadMessages follows its order,
     * so a mail that is not in this snapshot never appears on a reload.
     */
    private var initialMessageList: List<AccountInfo> = emptyList()
    /**
     * Keyed by ymumid, where true means removed and false means shown. reloadMessages keeps only
     * entries equal to false, so a ymumid missing from the map is dropped as well.
     */
    private var reminderDeleteFlagMap: MutableMap<String, Boolean> = HashMap()

    /**
     * Converts a stored reminder into the AccountInfo the adapter shows. The reminder date becomes
     * the expiry time, and the sender address fills both the nickname and the display name of a
     * recipient record marked with RecipientType.FROM.
     */
    private fun toMailMessage(reminderEntity: ReminderEntity): AccountInfo {
        val mailMessage = AccountInfo()
        mailMessage.setYmumid(reminderEntity.ymumid)
        mailMessage.setAccountName(reminderEntity.accountName)
        mailMessage.setMid(reminderEntity.mid)
        mailMessage.setFid(reminderEntity.fid)
        mailMessage.setExpiryTime(reminderEntity.getReminderDate())
        val recipient = AccountRecord()
        recipient.setNickname(reminderEntity.getFromAddress())
        recipient.setDisplayName(reminderEntity.getFromAddress())
        recipient.setYmumid(reminderEntity.ymumid)
        recipient.setCount(RecipientType.FROM.value)
        mailMessage.setSelectedItem(recipient)
        mailMessage.setSubject(reminderEntity.getSubject())
        return mailMessage
    }

    protected override fun createAdapter(): MailListAdapter =
        ReminderListAdapter(requireNotNull(activity), requireNotNull(account), this)

    public override fun getScreen(): Screen = Screen.ReminderList

    /**
     * Asks for at most 100 messages starting at offset 0. A missing account or a null result gives
     * an empty list. cacheUpdate is true only right after a reminder search has delivered results.
     */
    private fun loadMessages(cacheUpdate: Boolean): List<AccountInfo> {
        val folder = account ?: return emptyList()
        return ReminderDataSource.getReminderMessages(context, folder, 0, 100, cacheUpdate = cacheUpdate) ?: emptyList()
    }

    private fun loadReminderEntities(): List<ReminderEntity> {
        return ReminderDataSource.getReminderEntities(requireContext(), account)
    }

    /**
     * Removes every row sharing the ymumid, then writes the same list to SessionCache so the
     * cached results match what the adapter shows.
     */
    private fun removeMessageByYmumid(ymumid: String) {
        val updated = (adapter.mailItems ?: emptyList()).filter { it.ymumid != ymumid }
        adapter.clearItems()
        adapter.addMails(updated)
        SessionCache.setSearchResults(updated, accountKey)
        updateCountText()
        adapter.notifyDataSetChanged()
    }

    /**
     * With no stored reminders it shows no content and sends no request. With sync on, it only
     * starts the search, and the adapter is filled later in onCancel for GetReminderMessageList.
     * With sync off, rows come straight from the entities, and the snapshot and flags are reset.
     */
    public override fun loadData(filter: ApiMapper.FlagFilter?) {
        val entities = loadReminderEntities()
        if (entities.isEmpty()) {
            setState(ViewState.NO_CONTENT)
        } else {
            resetState()
            if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountKey).isReminderSyncEnabled()) {
                // mapNotNull drops entities without a mid, so they are not part of the search.
                MailRequestManager.getInstance().searchReminderMessages(activity, account, entities.mapNotNull { it.mid })
            } else {
                adapter.addMails(entities.map { toMailMessage(it) })
                adapter.notifyDataSetChanged()
                updateCountText()
                initialMessageList = adapter.mailItems ?: emptyList()
                reminderDeleteFlagMap = HashMap()
                // reloadMessages reads initialMessageList and reminderDeleteFlagMap. Both start
                // empty and are assigned here or in onCancel, before which a reload shows nothing.
                initialMessageList.forEach { reminderDeleteFlagMap[it.ymumid] = false }
            }
        }
    }

    protected override fun onSetup(savedInstanceState: Bundle?) {
        loadData(null)
    }

    public override fun onRefreshStart() {
    }

    /**
     * Logs a "nomatch" event, then uses applyStateViews twice: once to hide the loading view and
     * once to show the no-content view with raw resource ids.
     */
    private fun showNoContent2() {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ReminderList, "reminder_list", "nomatch", null, null, true)
        updateCountText()
        applyStateViews(0, 0, 0, 0, -1, loadingViewId)
        applyStateViews(2131231114, 2131821657, 0, 0, noContentViewId, generalErrorViewId)
        onStateChanged()
        adapter.notifyDataSetChanged()
    }

    // Edit mode is never enabled on the reminder list.
    protected override fun setEditMode(isEdit: Boolean) {
        super.setEditMode(false)
    }

    /**
     * Only sets flags. The rows stay visible until the next reloadMessages.
     */
    fun markDeleted(messageList: List<AccountInfo>) {
        messageList.forEach { reminderDeleteFlagMap[it.ymumid] = true }
    }

    fun getLogTag(): String = LogTagHelper.createLogTag(fragmentName)

    /**
     * DeleteFolder rebuilds the list from the existing snapshot. GetReminderMessageList replaces
     * the whole list and takes a new snapshot. Every other action is ignored.
     */
    public override fun onCancel(syncAction: ActionListener.SyncAction?, requestParams: RequestParams?) {
        when (syncAction) {
            ActionListener.SyncAction.DeleteFolder -> {
                reloadMessages()
                if (adapter.isEmpty) {
                    setState(ViewState.NO_CONTENT)
                } else {
                    resetState()
                }
            }
            ActionListener.SyncAction.GetReminderMessageList -> {
                // The reminder search's mails are the ones the list reads back (ReminderDataSource).
                SessionCache.setSearchResults(YMailDataManager.getLoadedMessages(requestParams), accountKey)
                // Replaces the adapter contents wholesale. It then marks every entry of the new
                // snapshot as shown, matching the sync-off branch of loadData.
                adapter.clearItems()
                adapter.addMails(loadMessages(true))
                adapter.notifyDataSetChanged()
                updateCountText()
                initialMessageList = adapter.mailItems ?: emptyList()
                reminderDeleteFlagMap = HashMap()
                initialMessageList.forEach { reminderDeleteFlagMap[it.ymumid] = false }
                if (adapter.isEmpty) {
                    setState(ViewState.NO_CONTENT)
                } else {
                    resetState()
                }
            }
            else -> Unit
        }
    }

    public override fun onComplete(syncAction: ActionListener.SyncAction?, requestParams: RequestParams?) = Unit

    protected override fun getLayoutResId(): Int = R.layout.reminder_list_fragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logScreen(getLogTag(), getScreen())
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ReminderList, "reminder_list", "show", null, null, true)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        MailRequestManager.getInstance().removeListener(this)
    }

    public override fun onFolderMoved(fromFolder: FolderModel?, destFolderCounter: AccountCounter?, moveAll: Boolean) {
    }

    /**
     * Runs ActionTask through TaskExecutor, and its onSuccess rebuilds the list.
     */
    public override fun <T : MessageAction> onListReady(actionList: List<T>) {
        TaskExecutor.executeTask(ActionTask(actionList))
    }

    /**
     * Looks only at the first action and its first message. An empty list or a null message
     * returns before any state change. Example: TRASH with success true flags the mail true and
     * drops its row. With success false it is flagged false and the list is rebuilt, so it
     * reappears if it was in the snapshot.
     */
    public override fun <T : MessageAction> onListLoaded(actionList: List<T>, success: Boolean) {
        val info = actionList.firstOrNull() ?: return
        val message = info.firstMessage ?: return
        when (info.actionType) {
            ActionType.PROMOTION, ActionType.MOVE, ActionType.UNPROMOTION -> {
                if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountKey).isReminderSyncEnabled()) {
                    reloadMessages()
                } else {
                    // The reload runs only if shouldRun returns true. That requires the activity
                    // to be attached, the account to be set and syncReminders to return true.
                    TaskExecutor.executeTask(object : TaskExecutor.ConditionalTask {
                        override fun shouldRun(): Boolean {
                            val folder = account ?: return false
                            return activity != null && MailRequestManager.getInstance().syncReminders(activity, folder)
                        }

                        override fun runTask() {
                            reloadMessages()
                        }
                    })
                }
            }
            ActionType.REMINDER_SET -> reloadMessages()
            // Only a ForwardAction that asks to be removed drops its row. Any other unset leaves
            // the list as it is.
            ActionType.REMINDER_UNSET -> if ((info as? ForwardAction)?.shouldRemoveFromList() == true) {
                reminderDeleteFlagMap[message.ymumid] = true
                removeMessageByYmumid(message.ymumid)
            }
            ActionType.SPAM, ActionType.TRASH, ActionType.TRUNCATE -> if (success) {
                reminderDeleteFlagMap[message.ymumid] = true
                removeMessageByYmumid(message.ymumid)
            } else {
                reminderDeleteFlagMap[message.ymumid] = false
                reloadMessages()
            }
            else -> Unit
        }
        // Runs for every action type, including ones the when ignores. An empty adapter switches
        // to no content and shows the undo snackbar; otherwise the state is reset.
        if (adapter.mailCount == 0) {
            setState(ViewState.NO_CONTENT)
            SnackbarHelper.showUndoSnackbar(this, requireActivity(), actionList, true, false)
            return
        }
        resetState()
    }

    // Rebuilds the list in its initial order, skipping deleted entries and preferring freshly loaded data.
    private fun reloadMessages() {
        // Fresh copies come from the search cache when sync is on, or from the stored entities
        // when it is off.
        val allList = if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountKey).isReminderSyncEnabled()) {
            loadMessages(false).toMutableList()
        } else {
            loadReminderEntities().map { toMailMessage(it) }.toMutableList()
        }
        val filteredList = ArrayList<AccountInfo>()
        // Example: snapshot [A, B, C] with flags A=false, B=true, C=false, and a fresh load
        // holding only C'. The result is [A, C']: B is skipped, and A keeps its snapshot copy
        // because no fresh copy exists.
        initialMessageList.filter { reminderDeleteFlagMap[it.ymumid] == false }.forEach { overviewItem ->
            filteredList.add(allList.firstOrNull { it.ymumid == overviewItem.ymumid } ?: overviewItem)
        }
        adapter.clearItems()
        adapter.addMails(filteredList)
        SessionCache.setSearchResults(filteredList, accountKey)
        updateCountText()
        adapter.notifyDataSetChanged()
    }

    fun updateCountText() {
        // Shows the current row count against the same fixed limit of 100 used in loadMessages.
        view?.findViewById<TextView>(R.id.count_text)?.text = getString(R.string.reminder_list_count_text, adapter.mailCount, 100)
    }

    protected override fun onViewReady(rootView: View?, savedInstanceState: Bundle?) {
        super.onViewReady(rootView, savedInstanceState)
        // Paired with removeListener in onDestroyView, so sync callbacks stop once the view is
        // gone.
        MailRequestManager.getInstance().addListener(ReminderListFragment::class.java.simpleName, this)
        setEditMode(false)
        activity?.invalidateOptionsMenu()
        // The header is inflated against the list for its layout parameters but not attached. It
        // is then added as a non-selectable header row.
        callbackListener.addHeaderView(LayoutInflater.from(context).inflate(R.layout.sync_on_reminder_switch, callbackListener, false), null, false)
    }

    public override fun onMessagesUpdated(fromFolder: FolderModel?, moveAll: Boolean) {
    }

    /**
     * Left empty, along with setLoading and setRetryVisible, so the base toggles have no effect
     * here. Visibility is driven through setState and showNoContent2.
     */
    protected override fun setEmptyVisible(isVisible: Boolean) {
    }

    protected override fun setLoading(isLoading: Boolean) {
    }

    protected override fun setRetryVisible(isVisible: Boolean) {
    }

    /**
     * A null state is ignored. The state is stored before dispatch, and NO_CONTENT is drawn by
     * showNoContent2 rather than the base class.
     */
    protected override fun setState(newState: ViewState?) {
        if (newState != null) {
            state = newState
            when (newState) {
                ViewState.NO_CONTENT -> {
                    showNoContent2()
                }
                else -> super.setState(newState)
            }
        }
    }

    /**
     * Only ReminderItem rows respond. With sync on, the mail goes to onMoveItem. Otherwise the
     * detail activity is launched with a NotificationHelper.MailMessage built from the mail, and a
     * launch failure is recorded instead of thrown.
     */
    public override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ReminderList, "reminder_list", "mail_detail", null, null, true)
        // The row id, not the position, is used to look up the item.
        val item = adapter.getItem(id.toInt())
        if (item is ReminderItem) {
            if (AccountConfigHolder.instance.resolveAccountStoreForApp(accountKey).isReminderSyncEnabled()) {
                onMoveItem(item.mail, id.toInt())
                return
            }
            val mailMessage = item.mail
            val intent = Intent(context, YMailMessageDetailActivity::class.java)
            val notificationMessage = NotificationHelper.MailMessage()
            notificationMessage.setAccountName(mailMessage.accountName)
            notificationMessage.setFid(mailMessage.fid)
            notificationMessage.setMessageId(mailMessage.mid)
            notificationMessage.setSubject(mailMessage.subject)
            notificationMessage.setFrom(mailMessage.selectedItem?.nickname)
            intent.putExtra("extra_launch", "load_reminder")
            intent.putExtra("extra_from", 7)
            intent.putExtra("extra_account_name", mailMessage.accountName)
            intent.putExtra("extra_fid", mailMessage.fid)
            intent.putExtra("fcm_message", notificationMessage)
            try {
                startActivityForResult(intent, 7)
            } catch (exception: Exception) {
                CrashReporter.recordException2(exception)
            }
        }
    }

    /**
     * Bound to this fragment so its success handler can rebuild the list after the base reload.
     */
    inner class ActionTask(actionList: List<MessageAction>?) : ReloadTask(actionList) {
        protected override fun onSuccess() {
            super.onSuccess()
            reloadMessages()
            // The state is reset only when rows remain; an empty list keeps its current state.
            if (adapter.mailCount != 0) {
                resetState()
            }
            adapter.notifyDataSetChanged()
        }
    }
}
