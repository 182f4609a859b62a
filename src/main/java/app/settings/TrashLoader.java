/*
 * Moves the selected mails, grouped by source folder, into the default account's trash folder.
 * onNewMessages starts it directly on TaskExecutor and passes pendingReload as showProgress.
 * Unlike InboxLoader and FolderLoader, it leaves completion to the base class and does not reload
 * the adapter's fid map.
 */
package app.settings;

import android.content.Context;

import app.appeal.FolderType;

import app.mail.apix.MailApis;
import app.mail.YMailDataManager;
import app.prefetch.PrefetchLoader;

import account.AccountModel;

import protocol.ProtocolType;

import ymail.folder.FolderFinder2;

import app.account6.FolderModel;

class TrashLoader extends SearchResultFragment.MessageLoader {

    final SearchResultFragment fragment;
    final boolean showProgress;

    TrashLoader(SearchResultFragment fragment, boolean showProgress) {
        fragment.super();
        this.fragment = fragment;
        this.showProgress = showProgress;
    }

    @Override
    protected void performTask() {
        // With showProgress set, the fragment enters LOADING and calls onRemindAction before the
        // base task counts and runs the move.
        if (showProgress) {
            fragment.setLoadState(PrefetchLoader.LoadState.LOADING);
            fragment.onRemindAction(null);
        }
        super.performTask();
    }

    /**
     * The trash folder id is found by folder type under the account's API mode. Because
     * MessageLoader caches the folder, this lookup happens once per loader.
     */
    @Override
    protected FolderModel createFolder() {
        AccountModel account = fragment.getDefaultAccount();
        Context appContext = context.getApplicationContext();
        ProtocolType apiMode = MailApis.getApiModeForAccount(appContext, account);
        String folderId = FolderFinder2.findFolderId(account, FolderType.TRASH, apiMode);
        return YMailDataManager.getFolder(appContext, folderId, account);
    }
}
