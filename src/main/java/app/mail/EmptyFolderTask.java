/*
 * Handles the account-scoped empty-folder action, typed on a Boolean result. createInfo adds the
 * account name to the superclass map. getDefaultInfo passes the folder base model with no
 * response, while toInfo passes the same model with a new YMailVoidResponse, so a finished task's
 * map differs from the default only in carrying a response. getInfo logs an IMAP error for the
 * account first.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import sync.listener.ActionListener;

class EmptyFolderTask extends AccountStateHandler<Boolean> {
    final MailRequestManager mailRequestManager;
    final AccountModel account;
    final IApiFolderBaseModel folderBaseModel;
    final Resource errorResource;


    EmptyFolderTask(MailRequestManager mailRequestManager, Collection cancelReceivers, Resource errorResource, AccountModel account, IApiFolderBaseModel folderBaseModel, Resource errorResource2) {
        super(cancelReceivers, errorResource);
        this.mailRequestManager = mailRequestManager;
        this.account = account;
        this.folderBaseModel = folderBaseModel;
        this.errorResource = errorResource2;
    }

    @Override
    public RequestParams createInfo(Object req, Object res) {
        RequestParams info = super.createInfo(req, res);
        info.put("accountName", this.account.getAccountName());
        return info;
    }

    @Override
    public RequestParams getInfo() {
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "empty_folder");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(this.folderBaseModel, null);
    }

    @Override
    public ActionListener.SyncAction getEventType() {
        return ActionListener.SyncAction.EmptyFolder;
    }

    @Override
    public RequestParams toInfo(Boolean bool) {
        // The Boolean result is never read; true, false and null all give the same map with a new
        // void response object.
        return createInfo(this.folderBaseModel, new YMailVoidResponse());
    }
}
