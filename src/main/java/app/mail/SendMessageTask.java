/*
 * Reports sending a message as RequestParams carrying the account name. createInfo constructs the
 * RequestParams directly instead of calling the superclass, and toInfo does the same with a null
 * request and the MailSendResultModel as the response. Unlike the save-draft task, no callback
 * target is attached. getInfo logs any IMAP error under send_message first.
 */
package app.mail;

import java.util.Collection;

import mailsend.MailSendResultModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class SendMessageTask extends AccountStateHandler<MailSendResultModel> {

	SendMessageTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, AccountModel accountModel, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mAccountModel = accountModel;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(final Object req, final Object res) {
		final RequestParams info = new RequestParams(req, res);
		info.put("accountName", mAccountModel.getAccountName());
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "send_message");
		return super.getInfo();
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.SendMessage;
	}

	@Override
	public RequestParams toInfo(final MailSendResultModel arg) {
		// A null result still yields an info, with a null response. toInfo bypasses createInfo, so
		// its account-name entry is set separately.
		final RequestParams info = new RequestParams(null, arg);
		info.put("accountName", mAccountModel.getAccountName());
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final AccountModel mAccountModel;
	private final Resource mMailRequestManagerResource;
}
