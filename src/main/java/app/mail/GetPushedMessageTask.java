/*
 * Reports fetching a pushed message as RequestParams for the listeners. The default info uses the
 * message-detail parameters as the request, with the account name given as its own constructor
 * argument. toInfo starts from that default, swaps in the message-list parameters as the request
 * and the result as the response, then maps the result's folders, message lists and single message
 * detail into entities. getInfo logs any IMAP error under pushed_message first, going by the
 * account model.
 */
package app.mail;

import java.util.Collection;
import java.util.List;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageListRequest;

import mail.detail.MessageDetailDataModel;
import mail.detail.PushedMessageDetailResultModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.mail4.ModelMappersKt;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class GetPushedMessageTask extends AccountStateHandler<PushedMessageDetailResultModel> {

	GetPushedMessageTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, YMailGetMessageDetailRequest.YMailGetMessageDetailParam detailParam, String accountName, YMailGetMessageListRequest.YMailGetMessageListParam listParam, AccountModel accountModel, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mDetailParam = detailParam;
		mAccountName = accountName;
		mListParam = listParam;
		mAccountModel = accountModel;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(final Object req, final Object res) {
		final RequestParams info = super.createInfo(req, res);
		// The name comes from its own constructor argument, not from mAccountModel, which only
		// getInfo's error log uses.
		info.put("accountName", mAccountName);
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "pushed_message");
		return super.getInfo();
	}

	@Override
	public RequestParams getDefaultInfo() {
		return createInfo(mDetailParam, null);
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.GetPushedMessage;
	}

	@Override
	public RequestParams toInfo(final PushedMessageDetailResultModel arg) {
		// Starting from getDefaultInfo keeps accountName in place. The two setters then replace
		// the request with the list parameters and the response with the result, so listeners see
		// the list request even though the default used the detail request.
		final RequestParams info = getDefaultInfo();
		info.setRequest(mListParam);
		info.setResponse(arg);
		// A null result still returns the info, with a null response, no loaded_* entries and no
		// multi_gdm_mid key.
		if (arg == null) {
			return info;
		}

		if (arg.getFolders() != null) {
			info.put("loaded_folders", ModelMappersKt.toFolderEntities(arg.getFolders()));
		}

		if (arg.getMessageLists() != null) {
			info.put("loaded_messages", ModelMappersKt.toMessageListItems(arg.getMessageLists()));

		}

		List<MessageDetailDataModel> messageListResult = arg.getMessageDetails();
		// loaded_message_detail is set only when exactly one message detail exists; with zero
		// or several it is left out.
		if (messageListResult != null && messageListResult.size() == 1) {
			info.put("loaded_message_detail", ModelMappersKt.toMessageDetail(messageListResult.get(0)));

		}

		info.put("multi_gdm_mid", null);
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final YMailGetMessageDetailRequest.YMailGetMessageDetailParam mDetailParam;
	private final String mAccountName;
	private final YMailGetMessageListRequest.YMailGetMessageListParam mListParam;
	private final AccountModel mAccountModel;
	private final Resource mMailRequestManagerResource;
}
