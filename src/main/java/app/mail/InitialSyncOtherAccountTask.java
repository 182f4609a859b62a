/*
 * Reports one resource emitted by the other-account initial sync as RequestParams.
 * InitialSyncOtherAccountCallback creates it with that resource as both the cancel-scheduler and
 * the error resource. createInfo adds the account name, and the message-list parameters, whose
 * folder id is null, serve as the request. toInfo sets the MessageListResultModel as the response
 * and maps its message count, folders and messages into entries. getInfo logs any IMAP error
 * through the callback's manager under initial_sync, the same tag the inbox sync uses.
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

class InitialSyncOtherAccountTask extends AccountStateHandler<MessageListResultModel> {

    InitialSyncOtherAccountTask(
            InitialSyncOtherAccountCallback callback,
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
        MailRequestManager.logImapErrorFor(mCallback.mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "initial_sync");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(mParam, null);
    }

    @Override
    public SyncAction getEventType() {
        // Reports InitialSyncOtherAccount where the inbox task reports InitialSync, although both
        // log errors under initial_sync.
        return SyncAction.InitialSyncOtherAccount;
    }

    @Override
    public RequestParams toInfo(final MessageListResultModel arg) {
        final RequestParams info = createInfo(mParam, null);
        info.setResponse(arg);
        // multi_gdm_mid is set to null before the null check, so it is present even for a null
        // result. The count, folders and messages follow only for a non-null result.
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

    final InitialSyncOtherAccountCallback mCallback;
    final AccountModel mAccountModel;
    final YMailGetMessageListRequest.YMailGetMessageListParam mParam;
    final Resource mMailRequestManagerResource;
}
