/*
 * Reports a folder-list load as RequestParams. createInfo tags each info with the sync action
 * passed in (as related_task_name), the option object, the account name and the callback target.
 * toInfo uses the option object itself as the request and maps the result's folders into folder
 * entities. getDefaultInfo is not overridden here, so the default comes from AccountStateHandler's
 * chain. getInfo logs any IMAP error under list_folders first.
 */
package app.mail;

import java.util.Collection;

import app.appeal.FolderResultModel;

import account.AccountModel;

import account2.AccountStateHandler;

import app.folder.Resource;

import app.mail4.ModelMappersKt;

import app.request.RequestParams;

import sync.listener.ActionListener;
import sync.listener.ActionListener.SyncAction;

class ListFoldersTask extends AccountStateHandler<FolderResultModel> {

	ListFoldersTask(MailRequestManager requestManager, Collection<ActionListener> listeners, Resource cancelSchedulerResource, SyncAction syncAction, Object option, AccountModel accountModel, ActionListener callbackTarget, Resource mailRequestManagerResource) {
		super(listeners, cancelSchedulerResource);
		mRequestManager = requestManager;
		mSyncAction = syncAction;
		mOption = option;
		mAccountModel = accountModel;
		mCallbackTarget = callbackTarget;
		mMailRequestManagerResource = mailRequestManagerResource;
	}

	@Override
	public RequestParams createInfo(Object req, Object res) {
		final RequestParams info = super.createInfo(req, res);
		// The action passed in is recorded here, not GetFolders; getEventType always reports
		// GetFolders.
		info.put("related_task_name", mSyncAction);
		info.put("option", mOption);
		info.put("accountName", mAccountModel.getAccountName());
		info.put("callback_target", mCallbackTarget);
		return info;
	}

	@Override
	public RequestParams getInfo() {
		MailRequestManager.logImapErrorFor(mRequestManager, mAccountModel, mMailRequestManagerResource.getErrorItem(), "list_folders");
		return super.getInfo();
	}

	@Override
	public SyncAction getEventType() {
		return SyncAction.GetFolders;
	}

	@Override
	public RequestParams toInfo(FolderResultModel result) {
		// A null result yields a null info. A non-null result with no folder list yields an info
		// carrying only the createInfo entries.
		if (result == null) {
			return null;
		}

		final RequestParams info = createInfo(mOption, null);
		if (result.getFolders() != null) {
			info.put("loaded_folders", ModelMappersKt.toFolderEntities(result.getFolders()));
		}
		return info;
	}

	private final MailRequestManager mRequestManager;
	private final SyncAction mSyncAction;
	private final Object mOption;
	private final AccountModel mAccountModel;
	private final ActionListener mCallbackTarget;
	private final Resource mMailRequestManagerResource;
}
