/*
 * Describes an all-messages-read action on one folder, run in split mode, as RequestParams for the
 * listeners handed to AccountStateHandler. Every info it builds goes through createInfo, which
 * adds the account name. getDefaultInfo covers the state before a result and toInfo the state
 * after; both mark jws_large and carry the dialog id. getInfo first reports any IMAP error held in
 * the manager's resource, then returns the superclass's info.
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

class AllMessageReadSplitTask extends AccountStateHandler<Boolean> {

	AllMessageReadSplitTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, IApiFolderBaseModel folderModel, int dialogId, ScrollableView scrollableView, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mFolderModel = folderModel;
		mDialogId = dialogId;
		mScrollableView = scrollableView;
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
		// Runs on each getInfo call, so the error item is read from the resource as it stands at
		// that moment, under the tag all_message_read_split.
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "all_message_read_split");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		final RequestParams info = createInfo(mFolderModel, null);
		info.put("jws_large", Boolean.TRUE);
		info.put("dialog_id", mDialogId);
		return info;
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.AllMessageRead;
	}

	@Override
	public RequestParams toInfo(final Boolean arg) {
		// The Boolean result is not read. A new YMailVoidResponse is passed as the response, and
		// canceled records whether the scrollable view was cancelled when toInfo ran.
		final RequestParams info = createInfo(mFolderModel, new YMailVoidResponse());
		info.put("jws_large", Boolean.TRUE);
		info.put("dialog_id", mDialogId);
		info.put("canceled", mScrollableView.isCancelled());
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final IApiFolderBaseModel mFolderModel;
	private final int mDialogId;
	private final ScrollableView mScrollableView;
	private final Resource mMailRequestManagerResource;
}
