/*
 * Handles the account-scoped create-folder action, typed on a FolderResultModel result. The maps
 * from getDefaultInfo and toInfo both come from createInfo, which adds the account name to the
 * superclass map. getDefaultInfo uses the folder base model with no response. toInfo also adds the
 * originating sync action, the create-folder model, the listener and any mapped folder data.
 * getInfo logs an IMAP error for the account before returning the superclass info.
 */
package app.mail;

import app.appeal.FolderResultModel;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import sync.listener.ActionListener;

import app.mail4.ModelMappersKt;

class CreateFolderTask2 extends AccountStateHandler<FolderResultModel> {
    final MailRequestManager mailRequestManager;
    final YMailCreateFolderModel createFolderModel;
    final AccountModel account;
    final ActionListener.SyncAction syncAction;
    final ActionListener listener;
    final Resource errorResource;


    CreateFolderTask2(
            MailRequestManager mailRequestManager, Collection cancelReceivers, Resource errorResource,
            YMailCreateFolderModel createFolderModel, AccountModel account, ActionListener.SyncAction syncAction,
            ActionListener listener, Resource errorResource2) {
        // The first Resource goes to the superclass; the second is kept in errorResource and is
        // the one getInfo reads.
        super(cancelReceivers, errorResource);
        this.mailRequestManager = mailRequestManager;
        this.createFolderModel = createFolderModel;
        this.account = account;
        this.syncAction = syncAction;
        this.listener = listener;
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
        // This logging runs on every getInfo call, under the create_folder_move label, before the
        // superclass result is returned.
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "create_folder_move");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(this.createFolderModel.getFolderBaseModel(), null);
    }

    @Override
    public ActionListener.SyncAction getEventType() {
        return ActionListener.SyncAction.CreateFolder;
    }

    @Override
    public RequestParams toInfo(FolderResultModel folderResultModel) {
        // A null result yields null rather than an info map, so callers must handle a missing map.
        if (folderResultModel == null) {
            return null;
        }
        RequestParams info = createInfo(this.createFolderModel.getFolderBaseModel(), null);
        info.put("related_task_name", this.syncAction);
        info.put("option", this.createFolderModel);
        info.put("callback_target", this.listener);
        if (folderResultModel.getTargetFolder() != null) {
            info.put("folder_id", ModelMappersKt.toFolderEntity(folderResultModel.getTargetFolder()).getFid());
        }
        if (folderResultModel.getFolders() != null) {
            info.put("loaded_folders", ModelMappersKt.toFolderEntities(folderResultModel.getFolders()));
        }
        return info;
    }
}
