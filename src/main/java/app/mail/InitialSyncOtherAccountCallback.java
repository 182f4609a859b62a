/*
 * Starts the initial sync for one account through the sync repository's initialSyncOtherAccount,
 * as a conditional task whose shouldRun always allows it. runTask builds message-list parameters
 * with no folder id and the configured count. It wraps the repository's sync in LiveData tagged
 * with InitialSyncOtherAccount and the account name, and observes it with the context as lifecycle
 * owner. Each emitted resource becomes a new InitialSyncOtherAccountTask.
 */
package app.mail;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.flow.AsLiveData;

import app.folder.Resource;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;

import account.AccountModel;

import app.request.TaskExecutor.ConditionalTask;

import sync.listener.ActionListener.SyncAction;

class InitialSyncOtherAccountCallback implements ConditionalTask {

    InitialSyncOtherAccountCallback(final MailRequestManager requestManager, final int count, final Context context, final AccountModel accountModel) {
        mRequestManager = requestManager;
        mCount = count;
        mContext = context;
        mAccountModel = accountModel;
    }

    @Override
    public boolean shouldRun() {
        return true;
    }

    @Override
    public void runTask() {

        final YMailGetMessageListRequest.YMailGetMessageListParam param = new YMailGetMessageListRequest.YMailGetMessageListParam(null, mCount, null, 0, null, null);
        // The context is cast to LifecycleOwner, so it must be one or the cast throws
        // ClassCastException. The same param object is shared by every task the observer creates.
        AsLiveData.asLiveData(MailRequestManager.getMailApiFromHelper(mRequestManager, mContext).getSyncRepository().initialSyncOtherAccount(mAccountModel), SyncAction.InitialSyncOtherAccount, mAccountModel.getAccountName()).observe((LifecycleOwner) mContext, resource -> {
            InitialSyncOtherAccountCallback.this.startInitialSyncOtherAccount(InitialSyncOtherAccountCallback.this.mAccountModel, param, resource);
        });

    }

    private void startInitialSyncOtherAccount(final AccountModel accountModel, final YMailGetMessageListRequest.YMailGetMessageListParam param, final Resource resource) {
        new InitialSyncOtherAccountTask(this, MailRequestManager.getListenersOf(mRequestManager).values(), resource, accountModel, param, resource);
    }

    final MailRequestManager mRequestManager;
    final int mCount;
    final Context mContext;
    final AccountModel mAccountModel;
}
