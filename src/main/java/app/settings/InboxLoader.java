/*
 * Moves the selected mails, grouped by source folder, into either the bulk folder or the inbox of
 * the default account, chosen by the bulk flag. showSpam creates it, passing its showAd argument
 * as bulk and pendingReload as showProgress.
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

class InboxLoader extends SearchResultFragment.MessageLoader {

    final SearchResultFragment fragment;
    final boolean bulk;
    final boolean showProgress;

    InboxLoader(SearchResultFragment fragment, boolean bulk, boolean showProgress) {
        fragment.super();
        this.fragment = fragment;
        this.bulk = bulk;
        this.showProgress = showProgress;
    }

    @Override
    protected void performTask() {
        // With showProgress set, the fragment switches to LOADING and calls onRemindAction before
        // the base task counts and runs the move.
        if (showProgress) {
            fragment.setLoadState(PrefetchLoader.LoadState.LOADING);
            fragment.onRemindAction(null);
        }
        super.performTask();
    }

    @Override
    protected void complete() {
        // The fid map is rebuilt before the base completion, as in FolderLoader.
        fragment.getAdapter().reloadFidMap();
        super.complete();
    }

    @Override
    protected FolderModel createFolder() {
        AccountModel account = fragment.getDefaultAccount();
        Context appContext = context.getApplicationContext();
        account.getAccountName();
        ProtocolType apiMode = MailApis.getApiModeForAccount(appContext, account);
        // The folder id is found by folder type under the account's API mode and then resolved to
        // a FolderModel. MessageLoader.getFolder calls this only once per loader and caches the
        // result.
        String folderId = bulk ? FolderFinder2.findFolderId(account, FolderType.BULK, apiMode)
                : FolderFinder2.findFolderId(account, FolderType.INBOX, apiMode);
        return YMailDataManager.getFolder(appContext, folderId, account);
    }
}
