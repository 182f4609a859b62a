/*
 * Reports a folder-creation action to the listeners as RequestParams whose request is the folder
 * base model taken from the create-folder model. createInfo adds the account name and the callback
 * target, so every info, before or after the result, names the listener given at construction.
 * toInfo maps the FolderResultModel into folder entities: the target folder's id and the loaded
 * folder list. getInfo logs any IMAP error under create_folder first.
 */
package app.mail;

import java.util.Collection;

import app.appeal.FolderResultModel;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailCreateFolderModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.mail4.ModelMappersKt;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class CreateFolderTask extends AccountStateHandler<FolderResultModel> {

	CreateFolderTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, ActionListener callbackTarget, YMailCreateFolderModel createFolderModel, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mCallbackTarget = callbackTarget;
		mCreateFolderModel = createFolderModel;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(final Object req, final Object res) {
		final RequestParams info = super.createInfo(req, res);
		info.put("accountName", mAccountModel.getAccountName());
		info.put("callback_target", mCallbackTarget);
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "create_folder");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		return createInfo(mCreateFolderModel.getFolderBaseModel(), null);
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.CreateFolder;
	}

	@Override
	public RequestParams toInfo(final FolderResultModel arg) {
		// A null result yields a null info rather than one with empty fields.
		if (arg == null) {
			return null;
		}

		// The response slot stays null. The result reaches listeners only through the folder_id
		// and loaded_folders entries below, and each is added only when its source is non-null.
		final RequestParams info = createInfo(mCreateFolderModel.getFolderBaseModel(), null);
		if (arg.getTargetFolder() != null) {
			info.put("folder_id", ModelMappersKt.toFolderEntity(arg.getTargetFolder()).getFid());
		}

		if (arg.getFolders() != null) {
			info.put("loaded_folders", ModelMappersKt.toFolderEntities(arg.getFolders()));
		}

		info.put("callback_target", mCallbackTarget);
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final ActionListener mCallbackTarget;
	private final YMailCreateFolderModel mCreateFolderModel;
	private final Resource mMailRequestManagerResource;
}
