/*
 * Reports a folder deletion as RequestParams in the non-split form, with no jws_large, cancel flag
 * or option. createInfo adds the account name, and both the default and the result info use the
 * folder model as the request. toInfo maps the FolderResultModel's folder list into folder
 * entities for listeners. getInfo logs any IMAP error under remove_folder before returning the
 * superclass's info.
 */
package app.mail;

import java.util.Collection;

import app.appeal.FolderResultModel;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.mail4.ModelMappersKt;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class DeleteFolderTask extends AccountStateHandler<FolderResultModel> {

	DeleteFolderTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, IApiFolderBaseModel folderModel, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mFolderModel = folderModel;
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
		// Logged on every getInfo call, reading the manager resource's current error item.
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "remove_folder");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		return createInfo(mFolderModel, null);
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.DeleteFolder;
	}

	@Override
	public RequestParams toInfo(FolderResultModel arg) {
		// A null result yields a null info. A result with a null folder list yields an info with
		// no loaded_folders entry and a null response.
		if (arg == null) {
			return null;
		}

		final RequestParams info = createInfo(mFolderModel, null);
		if (arg.getFolders() != null) {
			info.put("loaded_folders", ModelMappersKt.toFolderEntities(arg.getFolders()));
		}
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final IApiFolderBaseModel mFolderModel;
	private final Resource mMailRequestManagerResource;
}
