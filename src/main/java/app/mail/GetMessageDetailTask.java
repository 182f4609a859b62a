/*
 * Handles a message-detail fetch reported under the GetMessageDetail sync action, typed on a
 * MessageDetailResultModel. createInfo adds the account name and listener to the superclass map.
 * getDefaultInfo builds from the request param alone, while toInfo attaches the result as the
 * response plus mapped folder and message-detail entities when present. getInfo logs an IMAP error
 * for the account before delegating.
 */
package app.mail;

import java.util.Collection;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;

import mail.detail.MessageDetailDataModel;
import mail.detail.MessageDetailResultModel;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import sync.listener.ActionListener;

import app.mail4.ModelMappersKt;

class GetMessageDetailTask extends AccountStateHandler<MessageDetailResultModel> {
    final MailRequestManager mailRequestManager;
    final YMailGetMessageDetailRequest.YMailGetMessageDetailParam param;
    final AccountModel account;
    final ActionListener listener;
    final Resource errorResource;


    GetMessageDetailTask(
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
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "detail_message");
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
        info.setResponse(messageDetailResultModel);
        info.put("multi_gdm_mid", null);
        // A null result still returns the map, with a null response and the multi_gdm_mid put
        // already done, but no loaded entries.
        if (messageDetailResultModel == null) {
            return info;
        }
        if (messageDetailResultModel.getFolder() != null) {
            // Unlike the folder tasks, loaded_folders here holds the single mapped folder entity,
            // not a collection.
            info.put("loaded_folders", ModelMappersKt.toFolderEntity(messageDetailResultModel.getFolder()));
        }
        List<MessageDetailDataModel> messages = messageDetailResultModel.getMessages();
        // The detail is mapped only when exactly one message came back; zero or several messages
        // leave loaded_message_detail unset. For example, a result with two messages gives a map
        // with the response but no detail entry.
        if (messages != null && messages.size() == 1) {
            info.put("loaded_message_detail", ModelMappersKt.toMessageDetail(messageDetailResultModel.getMessages().get(0)));
        }
        return info;
    }
}
