/*
 * Reports emptying a folder in split mode as RequestParams, with the folder model as the request.
 * createInfo adds the account name, and both the default and the result info mark jws_large.
 * toInfo ignores its Boolean, passes a new YMailVoidResponse as the response and records whether
 * the scrollable view was cancelled. getInfo logs any IMAP error under empty_folder_split first.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.request.RequestParams;

import app.web.ScrollableView;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class EmptyFolderSplitTask extends AccountStateHandler<Boolean> {

	EmptyFolderSplitTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, IApiFolderBaseModel folderModel, ScrollableView scrollableView, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mFolderModel = folderModel;
		mScrollableView = scrollableView;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(Object req, Object res) {
		final RequestParams info = super.createInfo(req, res);
		info.put("accountName", mAccountModel.getAccountName());
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "empty_folder_split");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		// The default info carries a null response, while the info from toInfo carries a
		// YMailVoidResponse.
		final RequestParams info = createInfo(mFolderModel, null);
		info.put("jws_large", Boolean.TRUE);
		return info;
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.EmptyFolder;
	}

	/**
	 * Unlike the folder-deletion tasks, a null Boolean still yields a full info, since arg is
	 * never read.
	 */
	@Override
	public RequestParams toInfo(Boolean arg) {
		final RequestParams info = createInfo(mFolderModel, new YMailVoidResponse());
		info.put("jws_large", Boolean.TRUE);
		// Read at the moment toInfo runs, so it shows whether the view had been cancelled by then.
		info.put("canceled", mScrollableView.isCancelled());
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final IApiFolderBaseModel mFolderModel;
	private final ScrollableView mScrollableView;
	private final Resource mMailRequestManagerResource;
}
