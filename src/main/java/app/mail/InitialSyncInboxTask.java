/*
 * Reports one resource emitted by the inbox initial sync as RequestParams.
 * InitialSyncInboxCallback creates one such task for each resource its observer receives and
 * passes that same resource as both the cancel-scheduler and the error resource. createInfo adds
 * the account name, with the message-list parameters as the request. toInfo attaches the
 * MessageListResultModel as the response and maps its message count, folders and messages into
 * entries. getInfo reaches the manager through the callback to log any IMAP error under
 * initial_sync.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;

import mail.detail.MessageListResultModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.mail4.ModelMappersKt;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class InitialSyncInboxTask extends AccountStateHandler<MessageListResultModel> {

    InitialSyncInboxTask(
            InitialSyncInboxCallback callback,
            Collection<ActionListener> listeners,
            Resource cancelSchedulerResource,
            AccountModel accountModel,
            YMailGetMessageListRequest.YMailGetMessageListParam param,
            Resource mailRequestManagerResource
            ) {
        super(listeners, cancelSchedulerResource);
        mCallback = callback;
        mAccountModel = accountModel;
        mParam = param;
        mMailRequestManagerResource = mailRequestManagerResource;
    }

    @Override
    public RequestParams createInfo(final Object req, final Object res) {
        final RequestParams info = super.createInfo(req, res);
        info.put("accountName", mAccountModel.getAccountName());
        return info;
    }

    @Override
    public RequestParams getInfo() {
        MailRequestManager.logImapErrorFor(mCallback.manager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "initial_sync");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(mParam, null);
    }

    @Override
    public SyncAction getEventType() {
        return SyncAction.InitialSync;
    }

    @Override
    public RequestParams toInfo(final MessageListResultModel arg) {
        // multi_gdm_mid is set to null even when the result is null. response_message_count,
        // loaded_folders and loaded_messages appear only for a non-null result, and the last two
        // only when their lists are non-null.
        final RequestParams info = createInfo(mParam, null);
        info.setResponse(arg);
        info.put("multi_gdm_mid", null);
        if (arg == null) {
            return info;
        }

        info.put("response_message_count", arg.getResponseMessageCount());

        if (arg.getFolders() != null) {
            info.put("loaded_folders", ModelMappersKt.toFolderEntities(arg.getFolders()));
        }

        if (arg.getMessages() != null) {
            info.put("loaded_messages", ModelMappersKt.toMessageListItems(arg.getMessages()));
        }

        return info;
    }

    /**
     * Held so that getInfo can reach the MailRequestManager through mCallback.manager.
     */
    final InitialSyncInboxCallback mCallback;
    final AccountModel mAccountModel;
    final YMailGetMessageListRequest.YMailGetMessageListParam mParam;
    final Resource mMailRequestManagerResource;
}
