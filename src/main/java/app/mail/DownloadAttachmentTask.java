/*
 * Handles the account-scoped attachment download action, typed on an Integer result that toInfo
 * ignores. createInfo adds three things to each superclass map: the cancel state of the given view
 * when one was supplied, the account name and the listener. getDefaultInfo and toInfo both build
 * from the download-URL request with no response, so they produce the same keys. getInfo logs an
 * IMAP error for the account first.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import app.web.ScrollableView;

import sync.listener.ActionListener;

class DownloadAttachmentTask extends AccountStateHandler<Integer> {
    final MailRequestManager mailRequestManager;
    final YMailGetDownloadUrlRequest request;
    final ScrollableView cancelable;
    final AccountModel account;
    final ActionListener listener;
    final Resource errorResource;


    DownloadAttachmentTask(
            MailRequestManager mailRequestManager, Collection cancelReceivers, Resource errorResource,
            YMailGetDownloadUrlRequest request, ScrollableView cancelable, AccountModel account, ActionListener listener,
            Resource errorResource2) {
        super(cancelReceivers, errorResource);
        this.mailRequestManager = mailRequestManager;
        this.request = request;
        this.cancelable = cancelable;
        this.account = account;
        this.listener = listener;
        this.errorResource = errorResource2;
    }

    @Override
    public RequestParams createInfo(Object req, Object res) {
        RequestParams info = super.createInfo(req, res);
        // The cancelable is optional; with null, no canceled key is written at all, so readers
        // can't assume it is present.
        if (this.cancelable != null) {
            info.put("canceled", this.cancelable.isCancelled());
        }
        info.put("accountName", this.account.getAccountName());
        info.put("callback_target", this.listener);
        return info;
    }

    @Override
    public RequestParams getInfo() {
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "download_file");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(this.request, null);
    }

    @Override
    public ActionListener.SyncAction getEventType() {
        return ActionListener.SyncAction.DownloadAttachment;
    }

    @Override
    public RequestParams toInfo(Integer num) {
        // The Integer argument is not read; the map is rebuilt from the request each time.
        return createInfo(this.request, null);
    }
}
