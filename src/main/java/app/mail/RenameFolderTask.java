/*
 * Handles the account-scoped rename-folder action, typed on a FolderResultModel. createInfo adds
 * the account name to the superclass map, and getDefaultInfo builds one from the folder base model
 * with no response. toInfo maps a result into the target folder's id and the reloaded folder list.
 * getInfo logs an IMAP error for the account before delegating.
 */
package app.mail;

import app.appeal.FolderResultModel;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;

import account.AccountModel;

import app.folder.Resource;

import account2.AccountStateHandler;

import app.request.RequestParams;

import sync.listener.ActionListener;

import app.mail4.ModelMappersKt;

class RenameFolderTask extends AccountStateHandler<FolderResultModel> {
    final MailRequestManager mailRequestManager;
    final AccountModel account;
    final IApiFolderBaseModel folderBaseModel;
    final Resource errorResource;


    RenameFolderTask(
            MailRequestManager mailRequestManager, Collection cancelReceivers, Resource errorResource,
            AccountModel account, IApiFolderBaseModel folderBaseModel, Resource errorResource2) {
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
        MailRequestManager.logImapErrorFor(this.mailRequestManager, this.account, this.errorResource.getErrorItem(), "rename_folder");
        return super.getInfo();
    }

    @Override
    public RequestParams getDefaultInfo() {
        return createInfo(this.folderBaseModel, null);
    }

    @Override
    public ActionListener.SyncAction getEventType() {
        return ActionListener.SyncAction.RenameFolder;
    }

    @Override
    public RequestParams toInfo(FolderResultModel folderResultModel) {
        // A null result gives null, not a map.
        if (folderResultModel == null) {
            return null;
        }
        // Unlike the create-folder task, no sync action, option or listener is added here, only
        // the folder data below.
        RequestParams info = createInfo(this.folderBaseModel, null);
        if (folderResultModel.getTargetFolder() != null) {
            // Each key is written only when its part of the result is non-null, so a result with
            // neither gives just the base map with the account name.
            info.put("folder_id", ModelMappersKt.toFolderEntity(folderResultModel.getTargetFolder()).getFid());
        }
        if (folderResultModel.getFolders() != null) {
            info.put("loaded_folders", ModelMappersKt.toFolderEntities(folderResultModel.getFolders()));
        }
        return info;
    }
}
