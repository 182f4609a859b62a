/*
 * Reports a folder deletion run in split mode as RequestParams, with the folder model as the
 * request. createInfo adds the account name, and getDefaultInfo marks jws_large for the state
 * before a result. toInfo turns the FolderResultModel into loaded folder entities and adds the
 * scrollable view's cancel state and the option string passed at construction. getInfo logs any
 * IMAP error under remove_folder_split first.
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

import app.web.ScrollableView;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class DeleteFolderSplitTask extends AccountStateHandler<FolderResultModel> {

	DeleteFolderSplitTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, IApiFolderBaseModel folderModel, ScrollableView scrollableView, String option, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mFolderModel = folderModel;
		mScrollableView = scrollableView;
		mOption = option;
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
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "remove_folder_split");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		final RequestParams info = createInfo(mFolderModel, null);
		info.put("jws_large", Boolean.TRUE);
		return info;
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.DeleteFolder;
	}

	@Override
	public RequestParams toInfo(FolderResultModel arg) {
		// A null result gives a null info, so canceled and option are then not reported at all.
		if (arg == null) {
			return null;
		}

		// Unlike getDefaultInfo, this info gets no jws_large entry, and its response slot stays
		// null. loaded_folders is added only when the result has a folder list.
		final RequestParams info = createInfo(mFolderModel, null);
		if (arg.getFolders() != null) {
			info.put("loaded_folders", ModelMappersKt.toFolderEntities(arg.getFolders()));
		}
		// Read when toInfo runs, so it reflects the view's cancel state at the time the result is
		// turned into info.
		info.put("canceled", mScrollableView.isCancelled());
		info.put("option", mOption);
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final IApiFolderBaseModel mFolderModel;
	private final ScrollableView mScrollableView;
	private final String mOption;
	private final Resource mMailRequestManagerResource;
}
