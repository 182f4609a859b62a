/*
 * Shows the current account's message filters in a list fragment, with a count label against a
 * 200-item cap, and lets the user add, edit or delete them. Add and edit open a separate editor
 * for a result, and on return the list is reloaded from SessionCache, which holds filters per
 * account name. Tapping a row leads through an item dialog and a delete confirmation to
 * deleteFilter, which posts the remaining filters through MailRequestManager. Request callbacks
 * are registered in onCreate and removed in onDestroy, and they update the adapter, the cache, the
 * fragment's ViewState and any dialogs.
 */
package jp.co.weltalin.android.ymail.nativeapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import account.AccountModel;

import app.ui.FilterListAdapter;
import app.dialog.DialogArguments;
import app.dialogs.Dialogs;
import app.mail.MailRequestManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.mail.util.AppUtils;
import app.mail.util.SessionCache;
import app.request.RequestParams;
import app.settings.FilterListFragment;
import app.settings.StatefulListFragment;
import app.settings.StatefulListFragment.ViewState;
import app.strings.MailStrings;
import app.util.DoubleTapUtils;
import app.util.FragmentUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;

import sync.listener.ActionListener.SyncAction;

/**
 * フィルタ設定アクティビティー
 */
public class YMailMessageFilterListActivity extends YMailBaseActionBarActivity {

	/**
	 * Tag under which the list fragment is added in onCreate and found again by getListFragment.
	 */
	private static final String FRAGMENT_TAG = FilterListFragment.class.getName();
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_EDIT = 2;
	/**
	 * Request code for the over-limit error dialog; onDialogClick has no case for it, so its
	 * clicks go to the default branch.
	 */
	private static final int ERROR_CODE_ADD = 1050;
	/** フィルタ選択ダイアログ **/
	private static final int DIALOG_CODE_SHOW_ITEM = 1045;
	/** フィルタ削除確認ダイアログ **/
	private static final int DIALOG_CODE_CONFIRM_DELETE = 1046;
    /** 最大登録件数 **/
    static final int MAX_ITEM_COUNT = 200;

    /**
     * Label showing the count against the maximum; it is set from the cache on create and after
     * every list update.
     */
    private TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);

		setContentView(R.layout.ymail_message_filter_list_activity);

		enableHomeUp();

		final AccountModel account = getCurrentAccountOrDummy();

		// On recreation the fragment manager restores the fragment under the same tag, so adding
		// it only on a fresh start avoids a duplicate.
		if (savedInstanceState == null) {
			FilterListFragment fragment = new FilterListFragment();
			FragmentUtils.addFragment(this, fragment, R.id.wrapper, getFragmentTag());
		}

		countView = (TextView) findViewById(R.id.filter_count);

		View addView = findViewById(R.id.add_filter);
        if (addView != null) {
        	addView.setOnClickListener(createAddClickListener());
        }

        // フィルタカウント更新
		List<YMailMessageFilterBaseModel> list = SessionCache.getFilters(account.getAccountName());
		// The cache may be null before the first fetch, in which case the label keeps its layout
		// text.
		if (list != null) {
			updateCountLabel(list.size(), MAX_ITEM_COUNT);
		}

		// Registered under getListenerKey so onDestroy can remove exactly this registration;
		// without that removal the manager would keep calling a destroyed activity.
		MailRequestManager.getInstance().addListener(getListenerKey(), this);
		logPageView(getSearchQuery(), getScreen());

		// サブタイトル設定
		updateSubtitle();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		MailRequestManager.getInstance().removeListenerByKey(getListenerKey());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, and request codes other than add or edit, skip handling
		// but still reach super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_ADD:
				handleFilterResult(data, true);
				break;
			case REQUEST_CODE_EDIT:
				handleFilterResult(data, false);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the filter's index is taken from the returned extra; the list itself comes from
	 * SessionCache, so it reflects whatever the cache holds at that point. A null intent, or an
	 * extra that is not an IApiMessageFilterModel, changes nothing.
	 */
	private void handleFilterResult(Intent data, boolean scrollToBottom) {
		if (data == null) {
			return;
		}
		final Serializable seriazlable = data.getSerializableExtra("extra_key_message_filter");
		if (seriazlable instanceof IApiMessageFilterModel) {
			final IApiMessageFilterModel filter= (IApiMessageFilterModel) seriazlable;
			final AccountModel account = getCurrentAccountOrDummy();
			final List<YMailMessageFilterBaseModel> filterList = SessionCache.getFilters(account.getAccountName());
			updateList(filterList, filter.getIndex(), scrollToBottom);
		}
	}

	@Override
	public void onBackPressed() {
	    // プッシュ通知からの起動時にメール一覧画面を表示する
		AppUtils.handleLaunchMessageList(this, "load_mail_push_filter");

	    super.onBackPressed();
	}

	@Override
	public boolean onDialogClick(DialogInterface dialog, DialogArguments<?> args, int which) {
		switch (args.getRequestCode()) {
		// errors
		case -105:
		// For these error codes the screen closes only when no filter list has been cached for the
		// account, since there would be nothing to show.
		case -90:
			final AccountModel account = getCurrentAccountOrDummy();
			List<YMailMessageFilterBaseModel> filterList = SessionCache.getFilters(account.getAccountName());
			if (filterList == null) {
			    finish();
			}
			break;

		// The URL is opened only if the user confirmed, but the activity finishes on either
		// button.
		case -106:
		    Dialogs.openUrlIfConfirmed(YMailMessageFilterListActivity.this, args, which);
		    finish();
		    break;

		case DIALOG_CODE_SHOW_ITEM:
			handleItemDialog(args, which);
			break;

		case DIALOG_CODE_CONFIRM_DELETE:
			handleDeleteConfirm(args, which);
			break;

		default:
			super.onDialogClick(dialog, args, which);
			break;
		}

		// Always false, whichever branch ran.
		return false;
	}

	private FilterListAdapter getListAdapter() {
		FilterListFragment fragment = getListFragment();
		if (fragment == null) {
			return null;
		}
		return (FilterListAdapter) fragment.getAdapter();
	}

	/** 件数表示ラベル更新 **/
	private void updateCountLabel(final int count, final int max) {
	    if (countView != null) {
	        countView.setText(getString(R.string.msg_filter_count, count, max));
	    }
	}

	private View.OnClickListener createAddClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click continues only when DoubleTapUtils.isDoubleTap() returns true.
				if (!DoubleTapUtils.isDoubleTap()) {
					return;
				}
				final FilterListAdapter adapter = adapterOf(YMailMessageFilterListActivity.this);
				if (adapter == null) {
					return;
				}
				// The cap is checked against the adapter's row count. With 199 rows the editor
				// opens; with 200 the error dialog with ERROR_CODE_ADD is shown instead.
				if (adapter.getCount() < MAX_ITEM_COUNT) {
					openEditor(null);

					Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "filter_setting_list", "add", null, null, true);
				} else {
					String msg = getString(R.string.error_over_filter_count, MAX_ITEM_COUNT);
					showErrorDialogWithCode(R.string.dialog_message_caption_oops, msg, ERROR_CODE_ADD);
				}
			}
		};
	}

	/**
	 * フィルタ編集画面へ遷移
	 * @param filterModel {@link IApiMessageFilterModel}フィルタ設定
	 */
	public void openEditor(YMailMessageFilterBaseModel filterModel) {
		// A null model means a new filter and REQUEST_CODE_ADD. Otherwise the model goes along as
		// the extra and REQUEST_CODE_EDIT is used, so onActivityResult can choose whether to
		// scroll.
		final Intent intent = new Intent(this, YMailEditMessageFilterActivity.class);
		int requestCode = REQUEST_CODE_ADD;
		if (filterModel != null) {
			intent.putExtra("extra_key_message_filter", filterModel);
			requestCode = REQUEST_CODE_EDIT;
		}
		startActivityForResult(intent, requestCode);
	}

	private void handleDeleteConfirm(DialogArguments<?> args, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// The filter comes back from the dialog arguments stored by showDeleteConfirm, not
			// from the list.
			YMailMessageFilterBaseModel selectedFilter = getSelectedFilter(args);
			deleteFilter(selectedFilter);
		}
	}

	private void handleItemDialog(DialogArguments<?> args, int which) {
		if (args == null) {
			return;
		}
		// A negative which, meaning a non-item button or a cancel, leaves label null, so neither
		// branch matches and "cancel" is logged. Labels are matched against the localized edit and
		// delete strings, so the dialog items must use those same resources.
		final String label = which >= 0 ? args.getItems().get(which) : null;
		String action = "cancel";
		if (TextUtils.equals(label, getString(R.string.edit))) {
			action = "edit";
			YMailMessageFilterBaseModel selectedFilter = getSelectedFilter(args);
			if (selectedFilter != null) {
				openEditor(selectedFilter);
			}
		} else if (TextUtils.equals(label, getString(R.string.delete))) {
			action = "delete";
			YMailMessageFilterBaseModel selectedFilter = getSelectedFilter(args);
			showDeleteConfirm(selectedFilter);
		}
		Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "filter_setting_dialog", action, null, null, true);
	}

	private void showDeleteConfirm(YMailMessageFilterBaseModel model) {
		if (model == null) {
			return;
		}
		String message = getString(R.string.dialog_message_confirm_delete_filter, model.getName());
		// The model is stored under "selected_filter", the key getSelectedFilter reads after the
		// user confirms.
		DialogArguments<?> args = Dialogs.createDialog(R.string.menu_delete_filter, message,
	            DIALOG_CODE_CONFIRM_DELETE)
	            // prepare arguments for delete filter
	            .putArgument("selected_filter", model);
	    Dialogs.setWarningText(args, R.string.caution_filter_delete);
	    args.show(getSupportFragmentManager(), String.valueOf(DIALOG_CODE_CONFIRM_DELETE));
		FragmentUtils.clearActivityBackStack(this);
	}

	/**
	 * フィルタを削除する
	 * @param removeItem 削除対象
	 */
	private void deleteFilter(YMailMessageFilterBaseModel removeItem) {
		if (removeItem == null) {
			return;
		}
		final FilterListAdapter adapter = getListAdapter();
		if (adapter == null) {
			return;
		}
		final AccountModel account = getCurrentAccountOrDummy();
		final MailRequestManager requestManager = MailRequestManager.getInstance();
		final IYMailPostMessageFilterParam postFilterParam = ApiMapper
				.newPostFilterParam(MailApis.getApiModeForAccount(this, account));
		postFilterParam.setFilter(removeItem); // 対象
		// リスト
		int size = adapter.getCount();
		List<IApiMessageFilterModel> filter = null;
		if (size > 0) {
			filter = new ArrayList<IApiMessageFilterModel>(size - 1);
			// 対象以外を組み立て
			int i = 0;
			for (int n = 0; n < size; n++) {
				IApiMessageFilterModel model = (IApiMessageFilterModel) adapter.getItem(n);
				if (model == null) {
					continue;
				}
				// 対象一致しなければ追加
				if (!removeItem.equals(model)) {
					// Matching relies on the model's equals, and the new index is set on the
					// object that getItem returned.
					model.setIndex(i + 1);
					filter.add(model);
					i++;
				}
			}
		} else {
			// With an empty adapter an empty list is still posted.
			filter = new ArrayList<IApiMessageFilterModel>(1);
		}
		postFilterParam.setFilters(filter);
		// The response comes back through the callbacks below; onCancel with DeleteMessageFilter
		// refreshes the list and shows the toast.
		requestManager.createMessageFilter(this, account, postFilterParam, this);
	}

	private YMailMessageFilterBaseModel getSelectedFilter(DialogArguments<?> dialogArguments) {
		if (dialogArguments == null) {
			return null;
		}
		final Serializable s = dialogArguments.getSerializable("selected_filter");
		// A missing value or one of another type yields null, which the callers treat as nothing
		// to edit or delete.
		if (!(s instanceof YMailMessageFilterBaseModel)) {
			return null;
		}
		final YMailMessageFilterBaseModel model = (YMailMessageFilterBaseModel) s;
		return model;
	}

	@Override
    public void navigateBack() {
	    AppUtils.handleLaunchMessageList(this, "load_mail_push_filter");
	    super.navigateBack();
    }

	protected FilterListFragment getListFragment() {
		return FragmentUtils.findFragmentAs(this, getFragmentTag(), FilterListFragment.class);
	}

	protected String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public void onStart2(SyncAction action, RequestParams param) {
		switch (action) {
		case DeleteMessageFilter:
			// The later success, failure, error, progress or result callback dismisses this
			// dialog.
			showProgressDialog(R.string.progressing_cancel);
			break;
		case GetMessageFilter:
			// Only requests started on behalf of this activity put the fragment into LOADING, so
			// fetches from elsewhere do not disturb the list.
			if (param != null && param.isCallbackTarget(YMailMessageFilterListActivity.this)) {
				setState(ViewState.LOADING);
			}
			break;

		default:
			break;
		}
	}

	private void setState(ViewState state) {
	    StatefulListFragment fragment = getListFragment();
	    if (fragment != null) {
	        fragment.updateState(state, true);
	    }
	}

	@Override
	public void onAction(SyncAction action, RequestParams param) {
		// onSuccess, onFailure, onCancel and onError call this first, and onComplete reaches it
		// through onFailure.
		if (JwsModelConverter.isActive(param)) {
			JwsModelConverter.notifyJwsMigration(action, param, YMailMessageFilterListActivity.this);
		}
	}

	@Override
	public void onSuccess(SyncAction action, RequestParams param) {
		onAction(action, param);
		dismissProgressDialog();
		// NetworkError
		if (param != null && param.isCallbackTarget(YMailMessageFilterListActivity.this)) {
			// A targeted success counts as a network error unless the request set "option" to TRUE
			// and a filter list is cached for its account.
			boolean isProcessedAction = Boolean.TRUE.equals(param.get("option"));
			if (!isProcessedAction || SessionCache.getFilters(RequestParams.getAccountName(param)) == null) {
				Dialogs.showNetworkErrorDialog(YMailMessageFilterListActivity.this);
				Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "network_error", "show", null, null, true);
				setState(ViewState.NETWORK_DISABLE);
			}
		}
	}

	@Override
	public void onFailure(SyncAction action, Throwable e, RequestParams param) {
		onAction(action, param);
		switch (action) {
		case GetMessageFilter:
			// An untargeted GetMessageFilter stops here; a targeted one falls into the
			// DeleteMessageFilter branch and shows the same error.
			if (param == null || !param.isCallbackTarget(YMailMessageFilterListActivity.this)) {
				break;
			}
			// fall through
		case DeleteMessageFilter:
			dismissProgressDialog();
			showErrorDialogSimple(R.string.dialog_message_error_title_list, R.string.dialog_message_fetch_error);
			Tracker.getInstance(YMailApplication.requireApplication()).sendEventLog(getScreen(), "general_error", "show", null, null, true);
			setState(ViewState.GENERAL_ERROR);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(SyncAction action, RequestParams param) {
		onAction(action, param);

		// The list results arrive here. Fetches, edits and additions refresh with scrolling
		// requested, and deletions refresh without it.
		switch (action) {
		case EditMessageFilter:
		case GetMessageFilter:
			handleListResult(param, true);
			break;
		case AddMessageFilter:
			handleListResult(param, true);
			break;
		case DeleteMessageFilter:
			handleListResult(param, false);
			dismissProgressDialog();
			makeToast(R.string.delete_completed);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(SyncAction action, String html, RequestParams param) {
		dismissProgressDialog();
		// The progress dialog is dismissed even for other activities' requests; only targeted ones
		// show the HTML in a URL dialog.
		if (param == null || !param.isCallbackTarget(YMailMessageFilterListActivity.this)) {
			return;
		}
		Dialogs.showUrlDialog(YMailMessageFilterListActivity.this, RequestParams.getAccountName(param), html);
		setState(ViewState.GENERAL_ERROR);
	}

	@Override
	public void onError(SyncAction action, Throwable e, RequestParams param) {
		onAction(action, param);

		dismissProgressDialog();
		if (param != null && param.isCallbackTarget(YMailMessageFilterListActivity.this)) {
			handleTaskError(e, param, getScreen());
			setState(ViewState.GENERAL_ERROR);
		}
	}

	@Override
	public Screen getScreen() {
		return Screen.Filter.INSTANCE;
	}

	@Override
	public String getSearchQuery() {
		return MailStrings.getMessageFilterName(getApplicationContext());
	}

	@Override
	public void onComplete(SyncAction action, RequestParams param) {
		// Passes a null throwable. A completed DeleteMessageFilter, or a GetMessageFilter aimed at
		// this activity, then shows the general error dialog and state.
		onFailure(action, null, param);
	}

	private void scrollToBottom() {
		StatefulListFragment fragment = getListFragment();
		if (fragment == null) {
			return;
		}
		ListView listView = fragment.getCallbackListener();
		if (listView != null) {
			// Selecting the last position brings the newest filter into view.
			listView.setSelection(listView.getCount() - 1);
		}
	}

	private void updateList(List<YMailMessageFilterBaseModel> list, int selectedIndex, boolean scrollToBottom) {
		if (list == null) {
			return;
		}
		FilterListFragment fragment = getListFragment();
		if (fragment == null) {
			return;
		}
		FilterListAdapter adapter = (FilterListAdapter) fragment.getAdapter();
		if (adapter == null) {
			return;
		}
		// Callers pass -1 when no index is known; only positive indexes move the selection.
		if (selectedIndex > 0) {
			adapter.setSelectedIndex(selectedIndex);
		}
		// Turning off automatic notification makes clear and addAll one change, reported once by
		// notifyDataSetChanged.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		if (!list.isEmpty()) {
			adapter.addAll(list);
		}
		adapter.notifyDataSetChanged();
		fragment.updateState(ViewState.NO_CONTENT, true);

		showLimitWarning(adapter, scrollToBottom);

		if (scrollToBottom) {
			scrollToBottom();
		}
	}

	/**
	 * 最大件数表示処理
	 * @param adapter アダプタ
	 * @param scrollToBottom スクロール可否
	 */
	private void showLimitWarning(FilterListAdapter adapter, boolean scrollToBottom) {
        if (adapter == null) {
            return;
        }
	    // 最大件数超過時は警告表示
        int nowCount = adapter.getCount();
        updateCountLabel(nowCount, MAX_ITEM_COUNT);
        // The dialog appears only after an addition. For example, 201 rows warn and 200 do not,
        // while the label updates in both cases.
        if (nowCount > MAX_ITEM_COUNT && scrollToBottom) {
            final String overMessage = getString(R.string.error_over_filter_count, MAX_ITEM_COUNT);
            showErrorDialogSimple(R.string.dialog_message_caption_oops, overMessage);
        }
	}

	/**
	 * Handles filter list fetch results<br>
	 *
	 * @param param tasks' sync params
	 */
	private void handleListResult(RequestParams param, boolean scrollToBottom) {
		if (param == null) {
			return;
		}
		List<YMailMessageFilterBaseModel> list = null;
		try {
			list = (List<YMailMessageFilterBaseModel>) param.getResponse();
		} catch (ClassCastException e) {
			// A response that is not a List returns without touching the list, the cache or the
			// label.
			return;
		}
		int index = -1;
		// The passed flag only decides whether to look up the added or edited filter's index; the
		// scroll itself is decided below.
		if (scrollToBottom) {
			final IApiMessageFilterModel added = ApiMapper.getFilterModel(param);
			if (added != null) {
				index = added.getIndex();
			}
		}
		// フィルタ追加の結果の場合は末尾にスクロール
		Object taskName = param.get("related_task_name");
		// Only results whose related task is AddMessageFilter scroll to the end and can show the
		// over-limit dialog.
		scrollToBottom = SyncAction.AddMessageFilter.equals(taskName);
		updateList(list, index, scrollToBottom);

		// Caching after updateList keeps SessionCache in step with the adapter, which onCreate,
		// handleFilterResult and onDialogClick read later.
		SessionCache.setFilters(list, RequestParams.getAccountName(param));

		updateCountLabel(list.size(), MAX_ITEM_COUNT);
	}

	static FilterListAdapter adapterOf(YMailMessageFilterListActivity activity) {
		// Gives the anonymous add listener access to the private adapter lookup.
		return activity.getListAdapter();
	}

}
