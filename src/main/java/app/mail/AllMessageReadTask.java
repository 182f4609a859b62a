/*
 * Describes an all-messages-read action on one folder as RequestParams. It is the plain
 * counterpart of the split task, with no jws_large, dialog id or cancel flag. createInfo adds the
 * account name to whatever the superclass builds, and both getDefaultInfo and toInfo pass the
 * folder model through it as the request. getInfo logs any IMAP error under all_message_read
 * before deferring to the superclass.
 */
package app.mail;

import java.util.Collection;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailVoidResponse;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class AllMessageReadTask extends AccountStateHandler<Boolean> {

	AllMessageReadTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, IApiFolderBaseModel folderModel, Resource mailRequestManagerResource) {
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
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "all_message_read");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		return createInfo(mFolderModel, null);
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.AllMessageRead;
	}

	@Override
	public RequestParams toInfo(final Boolean arg) {
		// The Boolean result is ignored. The info after completion differs from the default only
		// in carrying a new YMailVoidResponse instead of a null response.
		return createInfo(mFolderModel, new YMailVoidResponse());
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final IApiFolderBaseModel mFolderModel;
	private final Resource mMailRequestManagerResource;
}
