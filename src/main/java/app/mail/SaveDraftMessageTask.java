/*
 * Reports saving a draft as RequestParams. createInfo builds a new RequestParams directly rather
 * than through the superclass, then adds the callback target and account name. toInfo builds its
 * info the same way, with a null request and the DraftMessageResponse as the response.
 * getDefaultInfo is not overridden here. getInfo logs any IMAP error under save_draft_message
 * before returning the superclass's info.
 */
package app.mail;

import java.util.Collection;

import app.mail2.DraftMessageResponse;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class SaveDraftMessageTask extends AccountStateHandler<DraftMessageResponse> {

	SaveDraftMessageTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, ActionListener callbackTarget, AccountModel accountModel, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mCallbackTarget = callbackTarget;
		mAccountModel = accountModel;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(final Object req, final Object res) {
		final RequestParams info = new RequestParams(req, res);
		info.put("callback_target", mCallbackTarget);
		info.put("accountName", mAccountModel.getAccountName());
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "save_draft_message");
		return super.getInfo();
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.SaveMessage;
	}

	@Override
	public RequestParams toInfo(final DraftMessageResponse arg) {
		// Does not go through createInfo, so the callback target and account name are set again
		// here. Any entry added to createInfo must also be added here to reach listeners of the
		// result.
		final RequestParams info = new RequestParams(null, arg);
		info.put("callback_target", mCallbackTarget);
		info.put("accountName", mAccountModel.getAccountName());
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final ActionListener mCallbackTarget;
	private final AccountModel mAccountModel;
	private final Resource mMailRequestManagerResource;
}
