/*
 * Handles a message-detail fetch for the calendar, reported under the GetMessageDetail sync action
 * and typed on a MessageDetailResultModel. createInfo adds the account name and listener to each
 * superclass map. getDefaultInfo builds from the request param alone, while toInfo also attaches
 * the result as the response and, when the result names a folder, that folder's id. getInfo logs
 * an IMAP error for the account under its own label before delegating.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;

import mail.detail.MessageDetailResultModel;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import sync.listener.ActionListener;

import app.mail4.ModelMappersKt;

class GetMessageDetailForCalendarTask extends AccountStateHandler<MessageDetailResultModel> {
    final MailRequestManager mailRequestManager;
    final YMailGetMessageDetailRequest.YMailGetMessageDetailParam param;
    final AccountModel account;
    final ActionListener listener;
    final Resource errorResource;


    GetMessageDetailForCalendarTask(
            MailRequestManager mailRequestManager, Collection cancelReceivers, Resource errorResource,
            YMailGetMessageDetailRequest.YMailGetMessageDetailParam param, AccountModel account, ActionListener listener,
            Resource errorResource2) {
        super(cancelReceivers, errorResource);
        this.mailRequestManager = mailRequestManager;
        this.param = param;
        this.account = account;
        this.listener = listener;
        this.errorResource = errorResource2;
    }

    @Override
    public RequestParams createInfo(Object req, Object res) {
        RequestParams info = super.createInfo(req, res);
        info.put("accountName", this.account.getAccountName());
        info.put("callback_target", this.listener);
        return info;
    }

    @Override
    public RequestParams getInfo() {
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "detail_message_for_calendar");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(this.param, null);
    }

    @Override
    public ActionListener.SyncAction getEventType() {
        return ActionListener.SyncAction.GetMessageDetail;
    }

    @Override
    public RequestParams toInfo(MessageDetailResultModel messageDetailResultModel) {
        RequestParams info = createInfo(this.param, null);
        // createInfo already wrote accountName, so this put writes the same value again.
        info.put("accountName", this.account.getAccountName());
        info.setResponse(messageDetailResultModel);
        // The multi_gdm_mid put happens before the null check, so it is done for null results too.
        info.put("multi_gdm_mid", null);
        if (messageDetailResultModel == null) {
            return info;
        }
        if (messageDetailResultModel.getFolder() != null) {
            // Only the folder id is kept, taken from the entity mapped from the result's folder;
            // no message detail is copied into the map, unlike GetMessageDetailTask.
            info.put("folder_id", ModelMappersKt.toFolderEntity(messageDetailResultModel.getFolder()).getFid());
        }
        return info;
    }
}
