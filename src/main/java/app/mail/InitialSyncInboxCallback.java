package app.mail;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.appeal.SystemFolder;

import app.flow.AsLiveData;

import app.mail.apix.MailApis;
import app.mail.apix.MessageActions;

import telrebex.TelreBexUtils;

import app.folder.Resource;

import app.request.TaskExecutor.ConditionalTask;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;

import account.AccountModel;

import protocol.ProtocolType;

import sync.listener.ActionListener.SyncAction;

/**
 * Conditional task. shouldRun prepares the folder and session key, and runTask starts the initial sync
 * and builds an InitialSyncInboxTask for each resource the sync emits.
 */
class InitialSyncInboxCallback implements ConditionalTask {
    @Override
    public boolean shouldRun() {
        // JWS v3 accounts sync their mailboxes first and then start from the inbox
        if (this.protocolType == ProtocolType.JWS_V3) {
            try {
                MessageActions.syncMailboxes(this.context, this.accountModel);
            } catch (Exception e) {
                // If the mailbox sync fails, the whole task is skipped rather than syncing without
                // a session key.
                return false;
            }
            // runTask reads sessionKey and folderId, so these must be set here, before runTask, whenever
            // shouldRun returns true.
            this.sessionKey = MailApis.getMailboxId(this.context, this.accountModel);
            this.folderId = SystemFolder.INBOX.getFolderId();
        } else {
            // Other protocols sync with a null folder, and sessionKey stays null because nothing
            // assigns it.
            this.folderId = null;
        }
        return true;
    }

    @Override
    public void runTask() {
        // The mailbox is known now: the account's user data (its addresses, its external mailboxes), which names it, follows.
        if (this.protocolType == ProtocolType.JWS_V3) {
            this.manager.fetchUserLfData(this.context, this.accountModel, null);
        }
        // The param is built once, so every resource the live data emits reuses the same folder
        // and count.
        final YMailGetMessageListRequest.YMailGetMessageListParam param = new YMailGetMessageListRequest.YMailGetMessageListParam(this.folderId, this.count, null, 0, null, TelreBexUtils.resolveFolderTypeById(this.folderId));
        // The context must be a LifecycleOwner or this cast throws ClassCastException; the
        // observation lasts for that owner's lifecycle.
        AsLiveData.asLiveData(MailRequestManager.getMailApiFromHelper(this.manager, this.context).getSyncRepository().initialSync(this.accountModel, this.sessionKey, this.folderId), SyncAction.InitialSync, this.accountModel.getAccountName()).observe((LifecycleOwner) this.context, resource -> {
            InitialSyncInboxCallback.this.startInitialSync(InitialSyncInboxCallback.this.accountModel, param, resource);
        });
    }

    private void startInitialSync(final AccountModel accountModel, final YMailGetMessageListRequest.YMailGetMessageListParam param, final Resource resource) {
        // The same resource serves as both the cancel-scheduler resource and the error source. The
        // new task is not kept here.
        new InitialSyncInboxTask(this, MailRequestManager.getListenersOf(this.manager).values(), resource, accountModel, param, resource);
    }

    InitialSyncInboxCallback(final MailRequestManager requestManager, final int count, final Context context, final AccountModel accountModel, final ProtocolType protocolType) {
        this.manager = requestManager;
        this.count = count;
        this.context = context;
        this.accountModel = accountModel;
        this.protocolType = protocolType;
    }

    private String folderId;
    private String sessionKey;
    final MailRequestManager manager;
    final int count;
    final Context context;
    final AccountModel accountModel;
    final ProtocolType protocolType;
}
